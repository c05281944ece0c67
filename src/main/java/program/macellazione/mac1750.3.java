package program.macellazione;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.componenti.MyTable;

public class mac1750 extends Application {
    private String WHERE;
    MyTable colsTable;
    
    public String setta_filtri(ArrayList<String> sel_filters) {
        String tmp_where = "";
        String ret_filters = "";
        // The field is reset because the method is called repeatedly on the same screen.
        this.WHERE = "";
        // Non-numeric input leaves the limit at 0 (filter disabled)
        Integer etamin = 0;
        try {
            etamin = Integer.valueOf(this.txt_vett.get("etamin").getText());
        }
        catch (NumberFormatException nfe) {
        }
        Integer etamax = 0;
        try {
            etamax = Integer.valueOf(this.txt_vett.get("etamax").getText());
        }
        catch (NumberFormatException nfe) {
        }
        Integer mesistallamin = 0;
        try {
            mesistallamin = Integer.valueOf(this.txt_vett.get("mesistallamin").getText());
        }
        catch (NumberFormatException nfe) {
        }
        Integer mesistallamax = 0;
        try {
            mesistallamax = Integer.valueOf(this.txt_vett.get("mesistallamax").getText());
        }
        catch (NumberFormatException nfe) {
        }
        // A hidden field is ignored even if it still holds text, so screen layout decides which
        // filters apply.
        if (this.txt_vett.get("anacap_catspec").isVisible() && !this.txt_vett.get("anacap_catspec").getText().isEmpty()) {
            tmp_where = " @AND anacap_catspec = '" + sqlText(this.txt_vett.get("anacap_catspec").getText()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_catspec")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("anacap_locstaz").isVisible() && !this.txt_vett.get("anacap_locstaz").getText().isEmpty()) {
            tmp_where = " @AND anacap_locstaz = '" + sqlText(this.txt_vett.get("anacap_locstaz").getText()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_locstaz")) {
                ret_filters += tmp_where;
            }
        }
        // Index 0 means "no filter". Otherwise the selected item's text is the value.
        if (this.cmb_vett.get("anacap_specie").getSelectedIndex() != 0) {
            tmp_where = " @AND anacap_specie = '" + sqlText(this.cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_specie")) {
                ret_filters += tmp_where;
            }
        }
        if (this.cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {
            // Combo index 0 means "no filter", so the stored value is the index minus one. Index 2
            // filters anacap_sesso = 1.
            tmp_where = " @AND anacap_sesso = " + (this.cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_sesso")) {
                ret_filters += tmp_where;
            }
        }
        // The three start fields form one composite key compared as text. Codcapo "AB", anno
        // "2020" and numint "15" give "AB202015", compared with CONCAT of the three columns. Any
        // one filled field is enough to trigger the bound.
        if (!this.txt_vett.get("codcapoiniz").getText().isEmpty() || !this.txt_vett.get("annoiniz").getText().isEmpty() || !this.txt_vett.get("numintiniz").getText().isEmpty()) {
            String tmpkey = this.txt_vett.get("codcapoiniz").getText() + this.txt_vett.get("annoiniz").getText() + this.txt_vett.get("numintiniz").getText();
            // Because the comparison is textual, the parts are not padded, and numint "9" sorts
            // after "15".
            tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + sqlText(tmpkey) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("codcapoiniz")) {
                ret_filters += tmp_where;
            }
        }
        // Same composite-key rule as the start bound, used as an upper limit.
        if (!this.txt_vett.get("codcapofine").getText().isEmpty() || !this.txt_vett.get("annofine").getText().isEmpty() || !this.txt_vett.get("numintfine").getText().isEmpty()) {
            String tmpkey = this.txt_vett.get("codcapofine").getText() + this.txt_vett.get("annofine").getText() + this.txt_vett.get("numintfine").getText();
            tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + sqlText(tmpkey) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("codcapofine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.cmb_vett.get("anacap_premio").getSelectedIndex() != 0) {
            // Same index-minus-one mapping as the sex combo.
            tmp_where = " @AND anacap_premio = " + (this.cmb_vett.get("anacap_premio").getSelectedIndex() - 1);
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_premio")) {
                ret_filters += tmp_where;
            }
        }
        // A getInt() value of 0 means the field is unset, so code 0 can never be searched.
        if (this.txt_vett.get("anacap_allevnasc").isVisible() && !this.txt_vett.get("anacap_allevnasc").getInt().equals(0)) {
            tmp_where = " @AND anacap_allevnasc = " + this.txt_vett.get("anacap_allevnasc").getInt();
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_allevnasc")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("anacap_allevingr").isVisible() && !this.txt_vett.get("anacap_allevingr").getInt().equals(0)) {
            tmp_where = " @AND anacap_allevingr = " + this.txt_vett.get("anacap_allevingr").getInt();
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_allevingr")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("anacap_propr").isVisible() && !this.txt_vett.get("anacap_propr").getInt().equals(0)) {
            tmp_where = " @AND anacap_propr = " + this.txt_vett.get("anacap_propr").getInt();
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_propr")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("anacap_fiera").isVisible() && !this.txt_vett.get("anacap_fiera").getInt().equals(0)) {
            tmp_where = " @AND anacap_fiera = " + this.txt_vett.get("anacap_fiera").getInt();
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_fiera")) {
                ret_filters += tmp_where;
            }
        }
        // Selected owners are combined into a single "(... OR ...)" group
        if (this.pnl_vett.get("allevlista").isVisible() && !this.chk_vett.get("allprops").isSelected() && this.colsTable.getRowCount() != 0) {
            tmp_where = "";
            for (int x = 0; x < this.colsTable.getRowCount(); ++x) {
                // Only the last row closes the parenthesis that the replaceFirst below opens, so
                // the loop must run at least once. The row-count check above guarantees that.
                if (x == this.colsTable.getRowCount() - 1) {
                    // Values are read from column 0 of colsTable.
                    tmp_where = tmp_where + " @AND " + "anacap_propr" + " = '" + sqlText(this.colsTable.getValueAt(x, 0).toString()) + "')";
                    continue;
                }
                tmp_where = tmp_where + " @AND " + "anacap_propr" + " = '" + sqlText(this.colsTable.getValueAt(x, 0).toString()) + "'";
            }
            // Every "@AND" becomes OR, then the first OR becomes "@AND (", which turns the list
            // into one parenthesised alternative. With rows A and B, " @AND anacap_propr = 'A'
            // @AND anacap_propr = 'B')" becomes " @AND ( anacap_propr = 'A' OR anacap_propr =
            // 'B')".
            tmp_where = tmp_where.replaceAll("@AND", "OR");
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("allevlista")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtnasciniz").isVisible() && !this.txt_vett.get("dtnasciniz").getText().isEmpty()) {
            // Dates are converted by getDateDB and inserted without sqlText escaping.
            tmp_where = " @AND anacap_dtnasc >= '" + this.txt_vett.get("dtnasciniz").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtnasciniz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtnascfine").isVisible() && !this.txt_vett.get("dtnascfine").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtnasc <= '" + this.txt_vett.get("dtnascfine").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtnascfine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtmorteiniz").isVisible() && !this.txt_vett.get("dtmorteiniz").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtmorte >= '" + this.txt_vett.get("dtmorteiniz").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtmorteiniz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtmortefine").isVisible() && !this.txt_vett.get("dtmortefine").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtmorte <= '" + this.txt_vett.get("dtmortefine").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtmortefine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtingstainiz").isVisible() && !this.txt_vett.get("dtingstainiz").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtingsta >= '" + this.txt_vett.get("dtingstainiz").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtingstainiz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtingstafine").isVisible() && !this.txt_vett.get("dtingstafine").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtingsta <= '" + this.txt_vett.get("dtingstafine").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtingstafine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtuscstainiz").isVisible() && !this.txt_vett.get("dtuscstainiz").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtuscsta >= '" + this.txt_vett.get("dtuscstainiz").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtuscstainiz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtuscstafine").isVisible() && !this.txt_vett.get("dtuscstafine").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtuscsta <= '" + this.txt_vett.get("dtuscstafine").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtuscstafine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("posreginiz").isVisible() && !this.txt_vett.get("posreginiz").getText().isEmpty()) {
            tmp_where = " @AND anacap_posreg >= '" + sqlText(this.txt_vett.get("posreginiz").getText()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("posreginiz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("posregfine").isVisible() && !this.txt_vett.get("posregfine").getText().isEmpty()) {
            tmp_where = " @AND anacap_posreg <= '" + sqlText(this.txt_vett.get("posregfine").getText()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("posregfine")) {
                ret_filters += tmp_where;
            }
        }
        // When the end field is hidden, the start value is used as an exact match instead of a
        // lower bound.
        if (this.txt_vett.get("mod4cariniz").isVisible() && !this.txt_vett.get("mod4cariniz").getText().isEmpty()) {
            if (this.txt_vett.get("mod4carfine").isVisible()) {
                tmp_where = " @AND anacap_mod4car >= '" + sqlText(this.txt_vett.get("mod4cariniz").getText()) + "'";
            } else {
                tmp_where = " @AND anacap_mod4car = '" + sqlText(this.txt_vett.get("mod4cariniz").getText()) + "'";
            }
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("mod4cariniz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("mod4carfine").isVisible() && !this.txt_vett.get("mod4carfine").getText().isEmpty()) {
            tmp_where = " @AND anacap_mod4car <= '" + sqlText(this.txt_vett.get("mod4carfine").getText()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("mod4carfine")) {
                ret_filters += tmp_where;
            }
        }
        // Index 1 of abilmac adds no condition at all. Index 0 keeps animals with the default date
        // in anacap_dtmac or a date after dtrifer. Any other index requires a non-default
        // anacap_dtmac after dtrifer.
        if (this.cmb_vett.get("abilmac").isVisible() && this.cmb_vett.get("abilmac").getSelectedIndex() != 1) {
            tmp_where = this.cmb_vett.get("abilmac").getSelectedIndex() == 0 ? " @AND (anacap_dtmac = '" + Globs.DEF_DATE + "' OR " + "anacap_dtmac" + " > '" + this.txt_vett.get("dtrifer").getDateDB() + "')" : " @AND anacap_dtmac <> '" + Globs.DEF_DATE + "' @AND " + "anacap_dtmac" + " > '" + this.txt_vett.get("dtrifer").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            // This clause goes into ret_filters regardless of sel_filters.
            ret_filters += tmp_where;
            // The slaughter-detail filters below apply only when the abilmac condition is active.
            if (this.txt_vett.get("anacap_matmac").isVisible() && !this.txt_vett.get("anacap_matmac").getText().isEmpty()) {
                tmp_where = " @AND anacap_matmac = '" + sqlText(this.txt_vett.get("anacap_matmac").getText()) + "'";
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("anacap_matmac")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("anacap_macell").isVisible() && !this.txt_vett.get("anacap_macell").getInt().equals(0)) {
                tmp_where = " @AND anacap_macell = " + this.txt_vett.get("anacap_macell").getInt();
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("anacap_macell")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("dtmaciniz").isVisible() && !this.txt_vett.get("dtmaciniz").getText().isEmpty()) {
                tmp_where = " @AND anacap_dtmac >= '" + this.txt_vett.get("dtmaciniz").getDateDB() + "'";
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("dtmaciniz")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("dtmacfine").isVisible() && !this.txt_vett.get("dtmacfine").getText().isEmpty()) {
                tmp_where = " @AND anacap_dtmac <= '" + this.txt_vett.get("dtmacfine").getDateDB() + "'";
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("dtmacfine")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("macnuminiz").isVisible() && !this.txt_vett.get("macnuminiz").getText().isEmpty()) {
                tmp_where = " @AND anacap_macnum >= '" + sqlText(this.txt_vett.get("macnuminiz").getText()) + "'";
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("macnuminiz")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("macnumfine").isVisible() && !this.txt_vett.get("macnumfine").getText().isEmpty()) {
                tmp_where = " @AND anacap_macnum <= '" + sqlText(this.txt_vett.get("macnumfine").getText()) + "'";
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("macnumfine")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("lotmaciniz").isVisible()) {
                if (!this.txt_vett.get("lotmaciniz").getText().isEmpty()) {
                    tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + sqlText(this.txt_vett.get("lotmaciniz").getText()) + "'");
                }
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("lotmaciniz")) {
                    ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
                }
            }
            if (this.txt_vett.get("lotmacfine").isVisible()) {
                if (!this.txt_vett.get("lotmacfine").getText().isEmpty()) {
                    tmp_where = " @AND anacap_lotmac <= '" + sqlText(this.txt_vett.get("lotmacfine").getText()) + "'";
                }
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("lotmacfine")) {
                    ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
                }
            }
        }
        // Age and stable-time limits are in months (field 2 = Calendar.MONTH) back from the reference date
        if (this.txt_vett.get("etamin").isVisible() && !etamin.equals(0)) {
            Calendar dtrifer_min = Globs.chartocalendar(this.txt_vett.get("dtrifer").getText());
            dtrifer_min.add(2, -etamin.intValue());
            tmp_where = " @AND anacap_dtnasc <= '" + Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("etamin")) {
                ret_filters += tmp_where;
            }
        }
        // The maximum age uses the opposite bound. Born on or after dtrifer minus etamax months,
        // so with etamax 12 anything born more than a year before dtrifer is excluded.
        if (this.txt_vett.get("etamax").isVisible() && !etamax.equals(0)) {
            Calendar dtrifer_max = Globs.chartocalendar(this.txt_vett.get("dtrifer").getText());
            dtrifer_max.add(2, -etamax.intValue());
            tmp_where = " @AND anacap_dtnasc >= '" + Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("etamax")) {
                ret_filters += tmp_where;
            }
        }
        // Same month arithmetic applied to the stable entry date. At least mesistallamin months in
        // the stable means the entry date is on or before dtrifer minus that many months.
        if (this.txt_vett.get("mesistallamin").isVisible() && !mesistallamin.equals(0)) {
            Calendar dtrifer_min = Globs.chartocalendar(this.txt_vett.get("dtrifer").getText());
            dtrifer_min.add(2, -mesistallamin.intValue());
            tmp_where = " @AND anacap_dtingsta <= '" + Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("mesistallamin")) {
                ret_filters += tmp_where;
            }
        }
        // At most mesistallamax months in the stable means the entry date is on or after dtrifer
        // minus that many months.
        if (this.txt_vett.get("mesistallamax").isVisible() && !mesistallamax.equals(0)) {
            Calendar dtrifer_max = Globs.chartocalendar(this.txt_vett.get("dtrifer").getText());
            dtrifer_max.add(2, -mesistallamax.intValue());
            tmp_where = " @AND anacap_dtingsta >= '" + Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("mesistallamax")) {
                ret_filters += tmp_where;
            }
        }
        // Fixed keys passed in at launch always restrict this.WHERE, but they are never added to
        // ret_filters. Each entry's value must be a list of String arrays indexed by PAR_OPER and
        // PAR_VALUE.
        if (this.gl.fixkeys != null) {
            for (Map.Entry<String, Object> entry : this.gl.fixkeys.entrySet()) {
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
                for (int x = 0; x < tmp_vett.size(); ++x) {
                    // The operator is inserted as given. Only the value is quoted and escaped.
                    this.WHERE = this.WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
                }
            }
        }
        // This condition is always added last, so only records with a non-empty anacap_mod4car are
        // ever selected.
        this.WHERE = this.WHERE.concat(" @AND anacap_mod4car <> ''");
        // Turns the first "@AND" into WHERE and every later one into AND. The clause added just
        // above guarantees at least one placeholder, so the result always starts with a WHERE
        // clause, even when no filter is set.
        this.WHERE = this.WHERE.replaceFirst("@AND", "WHERE");
        // The returned ret_filters string is not rewritten here and still holds the "@AND"
        // placeholders for the caller to resolve.
        this.WHERE = this.WHERE.replaceAll("@AND", "AND");
        return ret_filters;
    }

    /**
     * Returns null for null. Otherwise it doubles backslashes and single quotes, so O'Neil becomes
     * O''Neil and a\b becomes a\\b. Backslashes are doubled first, so the quote step does not
     * touch them.
     */
    private static String sqlText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
