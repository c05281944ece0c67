package program.magazzino;

import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;

public class mag9500 extends Application {

    /**
     * This field is reset to an empty string and rebuilt on every call of setta_filtri. After the
     * call it holds the complete clause, starting with WHERE, or an empty string if no filter
     * applied.
     */
    private String WHERE = null;
    /**
     * When null, no subject-type filter is applied. Values 0 and 1 also enable the clifor code
     * range.
     */
    private Integer TESDOC_TYPE = null;

    /* metodo setta filtri */
    public String setta_filtri(ArrayList<String> sel_filters, boolean listasel) {
        /* dichiarazioni */
        String tmp_where = "";
        // The field names in sel_filters decide which fragments are copied here. The full
        // condition always accumulates in the WHERE field, whatever is selected.
        String ret_filters = "";
        /* inizializzo variabili */
        WHERE = "";
        /* tipo documento */
        if (cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0) {
            // Selected index minus one is the typedoc value, because index 0 means no filter. When
            // index 5 (typedoc 4) is chosen and includinc is ticked, typedoc 7 rows are accepted
            // as well.
            if (((cmb_vett.get("doctype")).getSelectedIndex() - 1 == 4) && chk_vett.get("includinc").isSelected()) {
                tmp_where = " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7)";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("doctype"))
                    ret_filters += tmp_where;
            } else {
                // For example, combo index 3 produces "tabdoc_typedoc = 2".
                tmp_where = " @AND tabdoc_typedoc = " + (((cmb_vett.get("doctype")).getSelectedIndex()) - 1);
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("doctype"))
                    ret_filters += tmp_where;
            }
        }
        /* codice documento iniziale */
        if ((txt_vett.get("doccodeiniz")).isVisible() && !(txt_vett.get("doccodeiniz")).getText().isEmpty()) {
        	// When the final code field is hidden, the start code acts as an exact match instead
        	// of a lower bound.
        	if (!(txt_vett.get("doccodefine")).isVisible())
        		tmp_where = " @AND tabdoc_code = '" + (txt_vett.get("doccodeiniz")).getText().replace("'", "''") + "'";
        	else
        		tmp_where = " @AND tabdoc_code >= '" + (txt_vett.get("doccodeiniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("doccodeiniz"))
    			ret_filters += tmp_where;
        }
        /* codice documento finale */
        if ((txt_vett.get("doccodefine")).isVisible() && !(txt_vett.get("doccodefine")).getText().isEmpty()) {
            tmp_where = " @AND tabdoc_code <= '" + (txt_vett.get("doccodefine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("doccodefine"))
    			ret_filters += tmp_where;
        }
        /* data documento iniziale */
        if ((txt_vett.get("docdateiniz")).isVisible() && !(txt_vett.get("docdateiniz")).getText().isEmpty()) {
            // Dates go in through getDateDB, quoted, and compare as literals in the same format
            // the column uses.
            tmp_where = " @AND tesdoc_date >= '" + (txt_vett.get("docdateiniz")).getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docdateiniz"))
    			ret_filters += tmp_where;
        }
        /* data documento finale */
        if ((txt_vett.get("docdatefine")).isVisible() && !(txt_vett.get("docdatefine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_date <= '" + (txt_vett.get("docdatefine")).getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docdatefine"))
    			ret_filters += tmp_where;
        }
        /* numero documento iniziale */
        if ((txt_vett.get("docnuminiz")).isVisible() && !(txt_vett.get("docnuminiz")).getInt().equals(0)) {
            // Zero means unset for numeric fields, so a range bound of 0 can never be requested.
            tmp_where = " @AND tesdoc_num >= " + (txt_vett.get("docnuminiz")).getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docnuminiz"))
    			ret_filters += tmp_where;
        }
        /* numero documento finale */
        if ((txt_vett.get("docnumfine")).isVisible() && !(txt_vett.get("docnumfine")).getInt().equals(0)) {
            tmp_where = " @AND tesdoc_num <= " + (txt_vett.get("docnumfine")).getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docnumfine"))
    			ret_filters += tmp_where;
        }
        /* gruppo documento iniziale */
        if ((txt_vett.get("docgroupiniz")).isVisible() && !(txt_vett.get("docgroupiniz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_group >= '" + (txt_vett.get("docgroupiniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docgroupiniz"))
    			ret_filters += tmp_where;
        }
        /* gruppo documento finale */
        if ((txt_vett.get("docgroupfine")).isVisible() && !(txt_vett.get("docgroupfine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_group <= '" + (txt_vett.get("docgroupfine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docgroupfine"))
    			ret_filters += tmp_where;
        }
        /* filtro per tipo cliente/fornitore */
        if (TESDOC_TYPE != null) {
        	// In sel_filters this is keyed as "causmag_typesogg", not as a form field name.
        	tmp_where = " @AND causmag_typesogg = " + TESDOC_TYPE;
        	WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("causmag_typesogg"))
    			ret_filters += tmp_where;
        	/* filtro su codice cliente/fornitore */
        	if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1) {
        		/* cliente/fornitore iniziale */
        		if ((txt_vett.get("clifor_iniz")).isVisible() && !(txt_vett.get("clifor_iniz")).getInt().equals(0)) {
        			// The code is compared as a number and is not quoted, unlike the text ranges.
        			tmp_where = " @AND tesdoc_cliforcode >= " + (txt_vett.get("clifor_iniz")).getInt();
        			WHERE += tmp_where;
        			if (sel_filters != null && sel_filters.contains("clifor_iniz"))
        				ret_filters += tmp_where;
        		}
        		/* cliente/fornitori finale */
        		if ((txt_vett.get("clifor_fine")).isVisible() && !(txt_vett.get("clifor_fine")).getInt().equals(0)) {
        			tmp_where = " @AND tesdoc_cliforcode <= " + (txt_vett.get("clifor_fine")).getInt();
        			WHERE += tmp_where;
        			if (sel_filters != null && sel_filters.contains("clifor_fine"))
        				ret_filters += tmp_where;
        		}
        	}
        }
        /* documenti fatturati/non fatturati */
        if ((cmb_vett.get("docfatt")).isVisible() && (cmb_vett.get("docfatt")).getSelectedIndex() > 0) {
            if ((cmb_vett.get("docfatt")).getSelectedIndex() == 1) {/* fatturati */
                // Invoiced means all three generated-document fields are filled in. Globs.DEF_DATE
                // is appended unquoted, so it must already be a valid SQL literal.
                WHERE += " @AND tesdoc_gendoccode <> ''" +
                         " @AND tesdoc_gendocdate <> " + Globs.DEF_DATE +
                         " @AND tesdoc_gendocnum <> 0";
            } else if ((cmb_vett.get("docfatt")).getSelectedIndex() == 2) {/* non fatturati */
                // Not invoiced requires the group to be empty as well, so the two choices are not
                // exact complements. The Invoiced check ignores tesdoc_gendocgroup.
                WHERE += " @AND tesdoc_gendoccode = ''" +
                         " @AND tesdoc_gendocdate = " + Globs.DEF_DATE +
                         " @AND tesdoc_gendocnum = 0" +
                         " @AND tesdoc_gendocgroup = ''";
            }
        }
        /* categoria 1 clifor iniziale */
        if ((txt_vett.get("categ_1_iniz")).isVisible() && !(txt_vett.get("categ_1_iniz")).getText().isEmpty()) {
            // Text bounds double single quotes before being embedded, so a value like O'Neil
            // becomes 'O''Neil'.
            tmp_where = " @AND clifor_categ_1 >= '" + (txt_vett.get("categ_1_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
                ret_filters += tmp_where;
        }
        /* categoria 1 clifor finale */
        if ((txt_vett.get("categ_1_fine")).isVisible() && !(txt_vett.get("categ_1_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_1 <= '" + (txt_vett.get("categ_1_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_1_fine"))
    			ret_filters += tmp_where;
        }
        /* categoria 2 clifor iniziale */
        if ((txt_vett.get("categ_2_iniz")).isVisible() && !(txt_vett.get("categ_2_iniz")).getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 >= '" + (txt_vett.get("categ_2_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
    			ret_filters += tmp_where;
        }
        /* categoria 2 clifor finale */
        if ((txt_vett.get("categ_2_fine")).isVisible() && !(txt_vett.get("categ_2_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 <= '" + (txt_vett.get("categ_2_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_2_fine"))
    			ret_filters += tmp_where;
        }
        /* gruppo 1 clifor iniziale */
        if ((txt_vett.get("gruppo_1_iniz")).isVisible() && !(txt_vett.get("gruppo_1_iniz")).getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 >= '" + (txt_vett.get("gruppo_1_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
    			ret_filters += tmp_where;
        }
        /* gruppo 1 clifor finale */
        if ((txt_vett.get("gruppo_1_fine")).isVisible() && !(txt_vett.get("gruppo_1_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 <= '" + (txt_vett.get("gruppo_1_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
                ret_filters += tmp_where;
        	}
        /* gruppo 2 clifor iniziale */
        if ((txt_vett.get("gruppo_2_iniz")).isVisible() && !(txt_vett.get("gruppo_2_iniz")).getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 >= '" + (txt_vett.get("gruppo_2_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
    			ret_filters += tmp_where;
        	}
        /* gruppo 2 clifor finale */
        if ((txt_vett.get("gruppo_2_fine")).isVisible() && !(txt_vett.get("gruppo_2_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 <= '" + (txt_vett.get("gruppo_2_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
    			ret_filters += tmp_where;
        }
        /* zona iniziale clifor iniziale */
        if ((txt_vett.get("zona_1_iniz")).isVisible() && !(txt_vett.get("zona_1_iniz")).getText().isEmpty()) {
            tmp_where = " @AND clifor_zona >= '" + (txt_vett.get("zona_1_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
    			ret_filters += tmp_where;
        	}
        /* zona finale clifor finale */
        if ((txt_vett.get("zona_1_fine")).isVisible() && !(txt_vett.get("zona_1_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_zona <= '" + (txt_vett.get("zona_1_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_1_fine"))
    			ret_filters += tmp_where;
        	}
        /* zona 2 clifor iniziale */
        if ((txt_vett.get("zona_2_iniz")).isVisible() && !(txt_vett.get("zona_2_iniz")).getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub >= '" + (txt_vett.get("zona_2_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
    			ret_filters += tmp_where;
        	}
        /* zona 2 clifor finale */
        if ((txt_vett.get("zona_2_fine")).isVisible() && !(txt_vett.get("zona_2_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub <= '" + (txt_vett.get("zona_2_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_2_fine"))
    			ret_filters += tmp_where;
        	}
        /* agente documento iniz */
        if ((txt_vett.get("agenteiniz")).isVisible() && !(txt_vett.get("agenteiniz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codage >= '" + (txt_vett.get("agenteiniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("agenteiniz"))
    			ret_filters += tmp_where;
        	}
        /* agente documento fine */
        if ((txt_vett.get("agentefine")).isVisible() && !(txt_vett.get("agentefine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codage <= '" + (txt_vett.get("agentefine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("agentefine"))
    			ret_filters += tmp_where;
        	}
        /* pagamento documento iniziale */
        if ((txt_vett.get("pagaminiz")).isVisible() && !(txt_vett.get("pagaminiz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codpag >= '" + (txt_vett.get("pagaminiz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("pagaminiz"))
    			ret_filters += tmp_where;
        	}
        /* pagamento documento finale */
        if ((txt_vett.get("pagamfine")).isVisible() && !(txt_vett.get("pagamfine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codpag <= '" + (txt_vett.get("pagamfine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("pagamfine"))
    			ret_filters += tmp_where;
        	}
        /* destinazione 1 iniziale */
        if ((txt_vett.get("destin_1_iniz")).isVisible() && !(txt_vett.get("destin_1_iniz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_coddes_1 >= '" + (txt_vett.get("destin_1_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("destin_1_iniz"))
    			ret_filters += tmp_where;
        	}
        /* destinazione 1 finale */
        if ((txt_vett.get("destin_1_fine")).isVisible() && !(txt_vett.get("destin_1_fine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_coddes_1 <= '" + (txt_vett.get("destin_1_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("destin_1_fine"))
    			ret_filters += tmp_where;
        	}
        /* vettore 1 iniziale */
        if ((txt_vett.get("vettore_1_iniz")).isVisible() && !(txt_vett.get("vettore_1_iniz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 >= '" + (txt_vett.get("vettore_1_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
    			ret_filters += tmp_where;
        	}
        /* vettore 1 finale */
        if ((txt_vett.get("vettore_1_fine")).isVisible() && !(txt_vett.get("vettore_1_fine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 <= '" + (txt_vett.get("vettore_1_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_1_fine"))
    			ret_filters += tmp_where;
        	}
        /* vettore 2 iniziale */
        if ((txt_vett.get("vettore_2_iniz")).isVisible() && !(txt_vett.get("vettore_2_iniz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 >= '" + (txt_vett.get("vettore_2_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
    			ret_filters += tmp_where;
        	}
        /* vettore 2 finale */
        if ((txt_vett.get("vettore_2_fine")).isVisible() && !(txt_vett.get("vettore_2_fine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 <= '" + (txt_vett.get("vettore_2_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_2_fine"))
    			ret_filters += tmp_where;
        }
        /* stampa per lotti: movimenti con numero di lotto e data anacap nel periodo */
        if (!listasel && cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
        	// In lotti mode, only movements whose lot number differs from the default string are
        	// kept.
        	WHERE += " @AND movmag_numlotto <> '" + Globs.DEF_STRING + "'";
			String annocurr = Globs.getCampoData(1, (txt_vett.get("docdateiniz")).getDateDB());
			String annoprec = String.valueOf(Globs.chartoint(annocurr) - 1);
        	/* mese oltre il secondo: dal 1 gennaio dell'anno corrente,
        	 * altrimenti dal 1 novembre dell'anno precedente */
        	if (Globs.chartoint(Globs.getCampoData(2, (txt_vett.get("docdateiniz")).getDateDB())) > 2)
        		WHERE += " @AND anacap_dtmac >= '" + annocurr + "-01-01" + "'";
        	else
        		WHERE += " @AND anacap_dtmac >= '" + annoprec + "-11-01" + "'";
        	/* limite superiore: data documento finale */
        	WHERE += " @AND anacap_dtmac <= '" + (txt_vett.get("docdatefine")).getDateDB() + "'";
        }
        /* chiavi fisse impostate al lancio */
        if (gl.fixkeys != null) {
            // Each fixkeys entry maps a column name to a list of String arrays, whose operator and
            // value are read at Gest_Lancio.PAR_OPER and PAR_VALUE. Every array adds one more AND
            // on that column, with the value always quoted as a string. These conditions are
            // appended after all form filters.
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                /* preleviamo i parametri per il fix */
                ArrayList<String[]> tmp_vett = (ArrayList) entry.getValue();
                for (int x = 0; x < tmp_vett.size(); x++) {
                    // concat is used because WHERE is never null here, since it was initialised at
                    // the start of the method.
                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
                }
            }
        }
        /* creo il where */
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
		/* creo i filtri selezionati */
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");
        return (ret_filters);
    }
}
