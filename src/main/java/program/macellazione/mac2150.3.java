package program.macellazione;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.componenti.MyTable;

/**
 * Filter screen for the animal register; setta_filtri fills WHERE for the query and reports the
 * chosen subset of conditions.
 */
public class mac2150 extends Application
{
    /**
     * Rebuilt from scratch on every setta_filtri call. It holds the final text starting with
     * WHERE, or an empty string.
     */
    private		String				WHERE;

  
    /**
     * Each row's first column holds a stabilimento code used by the OR list filter.
     */
    MyTable colsTable;
    

    // Builds the WHERE clause from the screen inputs and returns the conditions of the requested filters.
    public String  setta_filtri(ArrayList<String> sel_filters)
    {
        String    tmp_where = "";
        String    ret_filters = "";

        // Numeric codes default to 0 when the field is empty or not a number. Since 0 is treated
        // as "not set" below, a code of 0 can never be filtered on.
        Integer   anacap_allevnasc = 0;
        try
        {
            anacap_allevnasc = Integer.valueOf(txt_vett.get("anacap_allevnasc").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   anacap_allevingr = 0;
        try
        {
            anacap_allevingr = Integer.valueOf(txt_vett.get("anacap_allevingr").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   anacap_propr = 0;
        try
        {
            anacap_propr = Integer.valueOf(txt_vett.get("anacap_propr").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   anacap_fiera = 0;
        try
        {
            anacap_fiera = Integer.valueOf(txt_vett.get("anacap_fiera").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   anacap_macell = 0;
        try
        {
            anacap_macell = Integer.valueOf(txt_vett.get("anacap_macell").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        
        // costruisce la where  
        
        WHERE = "";

        // Age and stall-month limits follow the same rule: 0 or unparsable input leaves that limit
        // off.
        Integer   etamin = 0;
        try
        {
            etamin = Integer.valueOf(txt_vett.get("etamin").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   etamax = 0;
        try
        {
            etamax = Integer.valueOf(txt_vett.get("etamax").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   mesistallamin = 0;
        try
        {
            mesistallamin = Integer.valueOf(txt_vett.get("mesistallamin").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }
        Integer   mesistallamax = 0;
        try
        {
            mesistallamax = Integer.valueOf(txt_vett.get("mesistallamax").getText());
        }
        catch (NumberFormatException e)
        {
            ;
        }

        // categoria e locazione di stazzatura
        
        if (txt_vett.get("anacap_catspec").isVisible() && ! txt_vett.get("anacap_catspec").getText().isEmpty())
        {
            // Each clause goes into WHERE unconditionally, and into the returned string only if
            // its field name is listed in sel_filters. A null list returns no filters beyond those
            // added unconditionally.
            tmp_where = " @AND anacap_catspec = '" + sqlText(txt_vett.get("anacap_catspec").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_catspec"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("anacap_locstaz").isVisible() && ! txt_vett.get("anacap_locstaz").getText().isEmpty())
        {
            tmp_where = " @AND anacap_locstaz = '" + sqlText(txt_vett.get("anacap_locstaz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_locstaz"))
                ret_filters += tmp_where;
        }
        
        //  Specie
        
        if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0)
        {
            tmp_where = " @AND anacap_specie = '" + sqlText(cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_specie"))
                ret_filters += tmp_where;
        }

        // Sesso
        
        if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0)
        {
            // The first sesso entry means no filter, so the stored code is the index minus one:
            // index 1 gives 0, index 2 gives 1.
            tmp_where = " @AND anacap_sesso = " + String.valueOf(cmb_vett.get("anacap_sesso").getSelectedIndex()-1);
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_sesso"))
                ret_filters += tmp_where;
        }

        // Intervallo Partite
        
        if (! txt_vett.get("codcapoiniz").getText().isEmpty() || 
            ! txt_vett.get("annoiniz").getText().isEmpty() || 
            ! txt_vett.get("numintiniz").getText().isEmpty())
        {
            String tmpkey = txt_vett.get("codcapoiniz").getText() + txt_vett.get("annoiniz").getText() + txt_vett.get("numintiniz").getText();
            // The start and end keys compare the concatenated code, year and number as strings, so
            // the order is character by character, not numeric. Any of the three parts may be
            // empty and the rest is still concatenated.
            tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + sqlText(tmpkey) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codcapoiniz"))
                ret_filters += tmp_where;
        }
        if (! txt_vett.get("codcapofine").getText().isEmpty() || 
            ! txt_vett.get("annofine").getText().isEmpty() || 
            ! txt_vett.get("numintfine").getText().isEmpty())
        {
            String tmpkey = txt_vett.get("codcapofine").getText() + txt_vett.get("annofine").getText() + txt_vett.get("numintfine").getText();
            tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + sqlText(tmpkey) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codcapofine"))
                ret_filters += tmp_where;
        }

        // Allevamento nascita
        
        if (txt_vett.get("anacap_allevnasc").isVisible() && ! anacap_allevnasc.equals(0))
        {
            tmp_where = " @AND anacap_allevnasc = " + anacap_allevnasc;
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_allevnasc"))
                ret_filters += tmp_where;
        }
        
        // Allevamento ingrasso
        
        if (txt_vett.get("anacap_allevingr").isVisible() && ! anacap_allevingr.equals(0))
        {
            tmp_where = " @AND anacap_allevingr = " + anacap_allevingr;
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_allevingr"))
                ret_filters += tmp_where;
        }
        
        // Stabilimento di filiera
        
        if (txt_vett.get("anacap_propr").isVisible() && ! anacap_propr.equals(0))
        {
            tmp_where = " @AND anacap_propr = " + anacap_propr;
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_propr"))
                ret_filters += tmp_where;
        }

        // Fiera
        
        if (txt_vett.get("anacap_fiera").isVisible() && ! anacap_fiera.equals(0))
        {
            tmp_where = " @AND anacap_fiera = " + anacap_fiera;
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_fiera"))
                ret_filters += tmp_where;
        }

        // Lista Stabilimenti di filiera
        if (pnl_vett.get("allevlista").isVisible() && ! chk_vett.get("allprops").isSelected() && colsTable.getRowCount() != 0)
        {
            // The block runs only with at least one row, since an empty list would leave a
            // dangling "@AND (" with no closing term.
            tmp_where = "";
            for (int x=0; x < colsTable.getRowCount(); x++)
            {
                // Only the last row closes the parenthesis that replaceFirst opens below, so the
                // group stays balanced for any row count of one or more.
                if (x == colsTable.getRowCount() -1)
                    tmp_where += " @AND " + "anacap_propr" + " = '" + sqlText(colsTable.getValueAt(x,0).toString()) + "')";
                else
                    tmp_where += " @AND " + "anacap_propr" + " = '" + sqlText(colsTable.getValueAt(x,0).toString()) + "'";
            }
            // The list is turned into one OR group. For two rows A and B the loop gives " @AND
            // anacap_propr = 'A' @AND anacap_propr = 'B')". After replaceAll it reads " OR
            // anacap_propr = 'A' OR anacap_propr = 'B')". After replaceFirst it reads " @AND (
            // anacap_propr = 'A' OR anacap_propr = 'B')". The first OR is always the leading
            // connector, because each value comes after its own connector.
            tmp_where = tmp_where.replaceAll("@AND", "OR");
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");
            WHERE += tmp_where; 
            if (sel_filters != null && sel_filters.contains("allevlista"))
                ret_filters += tmp_where;
        }

        // Data di Nascita
        
        if (txt_vett.get("dtnasciniz").isVisible() && ! txt_vett.get("dtnasciniz").getText().isEmpty())
        {
            // Dates are written in the database form from getDateDB, not as typed, and both bounds
            // are inclusive.
            tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtnasciniz"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("dtnascfine").isVisible() && ! txt_vett.get("dtnascfine").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtnascfine"))
                ret_filters += tmp_where;
        }
        
        // Data di Morte
        
        if (txt_vett.get("dtmorteiniz").isVisible() && ! txt_vett.get("dtmorteiniz").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtmorteiniz"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("dtmortefine").isVisible() && ! txt_vett.get("dtmortefine").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtmortefine"))
                ret_filters += tmp_where;
        }
        
        // Data di Ingresso in stalla
        
        if (txt_vett.get("dtingstainiz").isVisible() && ! txt_vett.get("dtingstainiz").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtingstainiz"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("dtingstafine").isVisible() && ! txt_vett.get("dtingstafine").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtingstafine"))
                ret_filters += tmp_where;
        }
        
        // Data di Uscita dalla stalla 
        
        if (txt_vett.get("dtuscstainiz").isVisible() && ! txt_vett.get("dtuscstainiz").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtuscstainiz"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("dtuscstafine").isVisible() && ! txt_vett.get("dtuscstafine").getText().isEmpty())
        {
            tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("dtuscstafine"))
                ret_filters += tmp_where;
        }
        
        // Abilitato alla macellazione
        
        if (cmb_vett.get("abilmac").isVisible()) 
        {
            // Index 1 of abilmac means no filter. Index 0 keeps animals with no slaughter date
            // (Globs.DEF_DATE) or one after the reference date. Any other index keeps animals with
            // a real slaughter date after the reference date.
            if (cmb_vett.get("abilmac").getSelectedIndex() != 1) 
            {
                if (cmb_vett.get("abilmac").getSelectedIndex() == 0)
                    tmp_where = " @AND (anacap_dtmac = '" + Globs.DEF_DATE + "' OR " + "anacap_dtmac" + " > '" + txt_vett.get("dtrifer").getDateDB() + "')"; // se non ha data macellazione o maggiore alla  data riferimento
                else
                    tmp_where = " @AND anacap_dtmac <> '" + Globs.DEF_DATE + "' @AND " + "anacap_dtmac" + " > '" + txt_vett.get("dtrifer").getDateDB() + "'";  // se ha valore data macellazione e
                                                                                                                        // maggiore alla data riferimento
                WHERE += tmp_where;
                // This condition always goes into the returned filters, whatever sel_filters
                // holds.
                ret_filters += tmp_where;
            }    
        }
        else
        {
            // Matricola assegnata
        
            if (txt_vett.get("anacap_matmac").isVisible() && ! txt_vett.get("anacap_matmac").getText().isEmpty())
            {
                tmp_where = " @AND anacap_matmac = '" + sqlText(txt_vett.get("anacap_matmac").getText()) + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("anacap_matmac"))
                    ret_filters += tmp_where;
            }
            
            // Matadoio di macellazione
        
            if (txt_vett.get("anacap_macell").isVisible() && ! anacap_macell.equals(0))
            {
                tmp_where = " @AND anacap_macell = " + anacap_macell;
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("anacap_macell"))
                    ret_filters += tmp_where;
            }
            
            // Data di macellazione
            
            if (txt_vett.get("dtmaciniz").isVisible() && ! txt_vett.get("dtmaciniz").getText().isEmpty())
            {
                tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("dtmaciniz"))
                    ret_filters += tmp_where;
            }
            if (txt_vett.get("dtmacfine").isVisible() && ! txt_vett.get("dtmacfine").getText().isEmpty())
            {
                tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("dtmacfine"))
                    ret_filters += tmp_where;
            }

            // Numero di macellazione
        
            if (txt_vett.get("macnuminiz").isVisible() && ! txt_vett.get("macnuminiz").getText().isEmpty())
            {
                // Slaughter numbers are compared as quoted strings, so ordering is textual.
                tmp_where = " @AND anacap_macnum >= '" + sqlText(txt_vett.get("macnuminiz").getText()) + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("macnuminiz"))
                    ret_filters += tmp_where;
            }
            if (txt_vett.get("macnumfine").isVisible() && ! txt_vett.get("macnumfine").getText().isEmpty())
            {
                tmp_where = " @AND anacap_macnum <= '" + sqlText(txt_vett.get("macnumfine").getText()) + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("macnumfine"))
                    ret_filters += tmp_where;
            }
            
            // Lotto di macellazione
            
            if (txt_vett.get("lotmaciniz").isVisible())    
            {
                if (! txt_vett.get("lotmaciniz").getText().isEmpty()) {
                    tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + sqlText(txt_vett.get("lotmaciniz").getText()) + "'");
                }
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("lotmaciniz"))
                    ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
            }
            if (txt_vett.get("lotmacfine").isVisible())
            {
                if (! txt_vett.get("lotmacfine").getText().isEmpty()) {
                    tmp_where = " @AND anacap_lotmac <= '" + sqlText(txt_vett.get("lotmacfine").getText()) + "'";
                }
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("lotmacfine"))
                    ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
            }
        }
        
        // Età del capo
        if (txt_vett.get("etamin").isVisible() && ! etamin.equals(0))
        {
            // minima
            Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            // Minimum age is turned into a latest birth date. With etamin 12 and a reference on
            // the 15th of a month, the animal must be born on or before the 15th of the same month
            // one year earlier. Calendar.add rolls the year back as needed.
            dtrifer_min.add(Calendar.MONTH,(- etamin));    // va sottratto il numero di mesi al mese del riferimento
            tmp_where = " @AND anacap_dtnasc <= '" + Globs.calendartochar(dtrifer_min,Globs.DATE_DBS,Globs.TYPE_DATE) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("etamin"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("etamax").isVisible() && ! etamax.equals(0))
        {
            // massima
            Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            dtrifer_max.add(Calendar.MONTH,(- etamax));    // va sottratto il numero di mesi al mese del riferimento
            // Maximum age gives the earliest birth date, so the comparison is >= here while it is
            // <= for the minimum.
            tmp_where = " @AND anacap_dtnasc >= '" + Globs.calendartochar(dtrifer_max,Globs.DATE_DBS,Globs.TYPE_DATE) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("etamax"))
                ret_filters += tmp_where;
        }
        
        // Mesi di stalla del capo
        
        if (txt_vett.get("mesistallamin").isVisible() && ! mesistallamin.equals(0))
        {
            // minima
            Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            // Months in the stall work the same way as age, measured on the stall entry date
            // instead of the birth date.
            dtrifer_min.add(Calendar.MONTH,(- mesistallamin));    // va sottratto il numero di mesi al mese del riferimento
            tmp_where = " @AND anacap_dtingsta <= '" + Globs.calendartochar(dtrifer_min,Globs.DATE_DBS,Globs.TYPE_DATE) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("mesistallamin"))
                ret_filters += tmp_where;
        }
        if (txt_vett.get("mesistallamax").isVisible() && ! mesistallamax.equals(0))
        {
            // massima
            Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            dtrifer_max.add(Calendar.MONTH,(- mesistallamax));    // va sottratto il numero di mesi al mese del riferimento
            tmp_where = " @AND anacap_dtingsta >= '" + Globs.calendartochar(dtrifer_max,Globs.DATE_DBS,Globs.TYPE_DATE) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("mesistallamax"))
                ret_filters += tmp_where;
        }
        
        // costruisce le ulteriori where globali passate da Gest_Lancio sulle chiavi fisse
        
        if (gl.fixkeys != null)
        {
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) 
            {
                // Each fixkeys value is expected to be a list of parameter arrays indexed by
                // Gest_Lancio.PAR_OPER and PAR_VALUE. Any other type fails at runtime with a
                // ClassCastException.
                ArrayList<String[]> tmp_vett = (ArrayList) entry.getValue();
                for  (int x=0; x < tmp_vett.size(); x++)
                {
                    // Fixed keys from Gest_Lancio are added to WHERE only, never to the returned
                    // filters. The operator is taken as passed, and only the value is escaped.
                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
                }
            }
        }
        
        // The clauses are all written with the @AND marker so none has to know whether it comes
        // first. Here the first marker becomes WHERE and the rest become AND. If no clause was
        // added, WHERE stays an empty string and the query is unfiltered.
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");

        return(ret_filters);
    }

    // Escapes a value for use inside a quoted SQL string literal.
    private static String sqlText(String value)
    {
        // Null becomes an empty string, so callers can pass getText() results directly.
        if (value == null)
            return "";
        // Backslashes are doubled before quotes are doubled, so an added escape is never escaped
        // again. For example, O'Neil becomes O''Neil.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
