package program.base;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Its filter builder leaves the full condition in the WHERE field as a side effect and returns
 * only the clauses the caller asks for.
 */
public class con1800 extends Application {

  /**
   * Supplies the rows behind the table selection. Its VETT list is indexed by the selected row
   * numbers of table_sel.
   */
  private MyTableSelModel table_sel_model = null;

  /**
   * Holds the last built condition, starting with " WHERE" once at least one clause was added. It
   * is empty when no filter applies.
   */
  private String WHERE = "";

  private MyTableInput table_sel = null;

  /**
   * Costruisce dinamicamente i filtri che verranno utilizzati per l'interrogazione alla base dati
   * 
   * @param sel_filters nomi dei filtri da riportare anche nella stringa restituita
   * @return i soli filtri richiesti in sel_filters
   */
  public String setta_filtri(ArrayList<String> sel_filters) {
    String tmp_where = "";
    String ret_filters = "";
    String popfilter = null;

    // The field is reset first, since every branch below only appends to it.
    WHERE = "";

    // Index 0 filters on registration data: it restricts the partita type only for a visible
    // tipoconto other than 2, and later applies the date and number ranges to movcon_date and
    // movcon_num. Index 1 filters on the referenced document instead.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
      if (cmb_vett.get("tipoconto").isVisible() && cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
        if (cmb_vett.get("tipopartita").isVisible() && cmb_vett.get("tipopartita").getSelectedIndex() <= 1) {
          if (cmb_vett.get("tipopartita").getSelectedIndex() == 0) {
            tmp_where = " @AND movcon_typepartita = 0";

            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("movcon_typepartita")) {
              ret_filters += tmp_where;
            }//if
          }//if
          else if (cmb_vett.get("tipopartita").getSelectedIndex() == 1) {
            tmp_where = " @AND movcon_typepartita <> 0";

            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("movcon_typepartita")) {
              ret_filters += tmp_where;
            }//if 
          }//elseif
        }//if
      }//if        
    }//if 
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      // In the document mode a filled limit date lets through every partita type except 2. Without
      // it only type 0 is kept.
      if (!txt_vett.get("regdatelimit").getText().isEmpty()) {
        tmp_where = " @AND movcon_typepartita <> 2";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("movcon_typepartita")) {
          ret_filters += tmp_where;
        }//if
      }//if
      else {
        tmp_where = " @AND movcon_typepartita = 0";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("movcon_typepartita")) {
          ret_filters += tmp_where;
        }//if
      }//else      
    }//elseif

    // Index 2 of tipoconto selects the full mastro/conto/sottoconto branch below. Any other index
    // is written into the query as the tipoconto value itself.
    if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
      tmp_where = " @AND movcon_tipoconto" + " = " + cmb_vett.get("tipoconto").getSelectedIndex();

      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("tipoconto")) {
        ret_filters += tmp_where;
      }//if

      // A mastro/conto pair is applied only when both parts are non-zero. Zero in these numeric
      // fields means no bound, here and in the ranges below.
      if (pnl_vett.get("clifor_mmcc").isVisible() &&
            !txt_vett.get("clifor_mm").getInt().equals(0) &&
            !txt_vett.get("clifor_cc").getInt().equals(0)) {

        tmp_where = " @AND movcon_mastro" + " = " + txt_vett.get("clifor_mm").getInt() +
                    " @AND " + "movcon_conto" + " = " + txt_vett.get("clifor_cc").getInt();

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("clifor_mmcc")) {
          ret_filters += tmp_where;
        }//if
      }//if

      // When allselect is off, the rows chosen in the table replace every range filter of this
      // branch. None of these row clauses is reported in the returned subset.
      if (!chk_vett.get("allselect").isSelected()) {
        tmp_where = "";
        int[] rowsel = table_sel.getSelectedRows();
        MyHashMap row = null;
        // A row index with no entry in the model is skipped, so only real rows contribute to the
        // OR group.
        for (int x = 0; x < rowsel.length; x++) {
          row = table_sel_model.VETT.get(rowsel[x]);
          if (row != null) {
            tmp_where += " @AND ("
                  + "movcon_sottoconto" + " = " + row.getInt("clifor_code") +
                  ")";
          }//if
        }//for

        // This folds the per-row clauses into one bracketed OR group. For rows 5 and 7: " @AND
        // (movcon_sottoconto = 5) @AND (movcon_sottoconto = 7)" gets ")" appended, then each
        // marker becomes OR, then the first OR becomes "@AND (". The result is " @AND (
        // (movcon_sottoconto = 5) OR (movcon_sottoconto = 7))". The replacements run only on this
        // local string, so earlier clauses in WHERE keep their markers.
        if (!tmp_where.isEmpty()) {
          tmp_where = tmp_where.concat(")");
          tmp_where = tmp_where.replaceAll("@AND", "OR");
          tmp_where = tmp_where.replaceFirst("OR", "@AND (");

          WHERE += tmp_where;
        }//if
      }//if
      else {
        if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
          tmp_where = " @AND movcon_sottoconto >= " + txt_vett.get("clifor_iniz").getInt();

          // The code bounds are added to the query only when both name bounds are empty, so a name
          // range takes over from a code range. They are still reported in the returned subset if
          // requested.
          if (txt_vett.get("ragsoc_iniz").getText().isEmpty() &&
                txt_vett.get("ragsoc_fine").getText().isEmpty()) {

            WHERE += tmp_where;
          }
          if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
          tmp_where = " @AND movcon_sottoconto <= " + txt_vett.get("clifor_fine").getInt();

          if (txt_vett.get("ragsoc_iniz").getText().isEmpty() &&
                txt_vett.get("ragsoc_fine").getText().isEmpty()) {
            WHERE += tmp_where;
          }//if

          if (sel_filters != null && sel_filters.contains("clifor_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        // The popup list adds its own condition, mapping the code column onto movcon_sottoconto as
        // an integer, when it holds a selection.
        popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "movcon_sottoconto", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
          tmp_where = tmp_where.concat(popfilter);
          WHERE += tmp_where;
        }//if

        if (txt_vett.get("ragsoc_iniz").isVisible() && !txt_vett.get("ragsoc_iniz").getText().isEmpty()) {
          // Single quotes are doubled so the typed text stays inside the quoted literal. The same
          // applies to every text bound below and to the fixkeys values.
          tmp_where = " @AND movcon_descsottoconto" + " >= '" + txt_vett.get("ragsoc_iniz").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragsoc_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (txt_vett.get("ragsoc_fine").isVisible() && !txt_vett.get("ragsoc_fine").getText().isEmpty()) {
          tmp_where = " @AND movcon_descsottoconto" + " <= '" + txt_vett.get("ragsoc_fine").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragsoc_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (txt_vett.get("ragcom_iniz").isVisible() && !txt_vett.get("ragcom_iniz").getText().isEmpty()) {
          tmp_where = " @AND clifor_ragcom >= '" + txt_vett.get("ragcom_iniz").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragcom_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (txt_vett.get("ragcom_fine").isVisible() && !txt_vett.get("ragcom_fine").getText().isEmpty()) {
          tmp_where = " @AND clifor_ragcom <= '" + txt_vett.get("ragcom_fine").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragcom_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (txt_vett.get("ragprv_iniz").isVisible() && !txt_vett.get("ragprv_iniz").getText().isEmpty()) {
          tmp_where = " @AND clifor_ragprv >= '" + txt_vett.get("ragprv_iniz").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragprv_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (txt_vett.get("ragprv_fine").isVisible() && !txt_vett.get("ragprv_fine").getText().isEmpty()) {
          tmp_where = " @AND clifor_ragprv <= '" + txt_vett.get("ragprv_fine").getText().replace("'", "''") + "'";

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("ragprv_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (cmb_vett.get("printmail").getSelectedIndex() == 1) {
          // This uses a plain AND instead of the marker. It relies on the tipoconto clause already
          // being the first clause in this branch, so this text never has to become WHERE.
          WHERE = WHERE.concat(" AND (clifor_email_gen <> '' OR clifor_email_sol <> '')");
        }
        else if (cmb_vett.get("printmail").getSelectedIndex() == 2) {
          WHERE = WHERE.concat(" AND (clifor_telefono_3 <> '' OR clifor_telefono_4 <> '')");
        }
      }//else
    }//if
    else {
      tmp_where = " @AND movcon_tipoconto" + " = " + cmb_vett.get("tipoconto").getSelectedIndex();

      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("tipoconto")) {
        ret_filters += tmp_where;
      }//if

      if (!chk_vett.get("allselect").isSelected()) {
        tmp_where = "";
        int[] rowsel = table_sel.getSelectedRows();
        MyHashMap row = null;
        for (int x = 0; x < rowsel.length; x++) {
          row = table_sel_model.VETT.get(rowsel[x]);
          if (row != null) {
            tmp_where += " @AND ("
                  + "movcon_mastro" + " = " + row.getInt("pconti_mastro") +
                  " AND " + "movcon_conto" + " = " + row.getInt("pconti_conto") +
                  " AND " + "movcon_sottoconto" + " = " + row.getInt("pconti_sottoconto") +
                  ")";
          }//if
        }//for 

        // The same OR grouping as for single sottoconti. Each row carries three plain " AND "
        // terms, and replaceAll leaves them alone because it only matches the "@AND" marker. For
        // rows (1,2,3) and (1,2,4) the result is " @AND ( (mastro=1 AND conto=2 AND sottoconto=3)
        // OR (mastro=1 AND conto=2 AND sottoconto=4))".
        if (!tmp_where.isEmpty()) {
          tmp_where = tmp_where.concat(")");
          tmp_where = tmp_where.replaceAll("@AND", "OR");
          tmp_where = tmp_where.replaceFirst("OR", "@AND (");

          WHERE += tmp_where;
        }//if
      }//if
      else {
        // Each of mastro, conto and sottoconto is bounded on its own. A zero start or end leaves
        // that side open.
        if (pnl_vett.get("pconti_iniz").isVisible() && !txt_vett.get("pconti_mm_iniz").getInt().equals(0)) {
          tmp_where = " @AND movcon_mastro >= " + txt_vett.get("pconti_mm_iniz").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_mm_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (pnl_vett.get("pconti_fine").isVisible() && !txt_vett.get("pconti_mm_fine").getInt().equals(0)) {
          tmp_where = " @AND movcon_mastro <= " + txt_vett.get("pconti_mm_fine").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_mm_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (pnl_vett.get("pconti_iniz").isVisible() && !txt_vett.get("pconti_cc_iniz").getInt().equals(0)) {
          tmp_where = " @AND movcon_conto >= " + txt_vett.get("pconti_cc_iniz").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_cc_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (pnl_vett.get("pconti_fine").isVisible() && !txt_vett.get("pconti_cc_fine").getInt().equals(0)) {
          tmp_where = " @AND movcon_conto <= " + txt_vett.get("pconti_cc_fine").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_cc_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (pnl_vett.get("pconti_iniz").isVisible() && !txt_vett.get("pconti_ss_iniz").getInt().equals(0)) {
          tmp_where = " @AND movcon_sottoconto >= " + txt_vett.get("pconti_ss_iniz").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_ss_iniz")) {
            ret_filters += tmp_where;
          }//if
        }//if

        if (pnl_vett.get("pconti_fine").isVisible() && !txt_vett.get("pconti_ss_fine").getInt().equals(0)) {
          tmp_where = " @AND movcon_sottoconto <= " + txt_vett.get("pconti_ss_fine").getInt();

          WHERE += tmp_where;
          if (sel_filters != null && sel_filters.contains("pconti_ss_fine")) {
            ret_filters += tmp_where;
          }//if
        }//if
      }//else

    }//else

    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
      // Dates go through getDateDB and are quoted, so the comparison uses the database date format
      // and not the text shown on screen.
      if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
        tmp_where = " @AND movcon_date >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regdateiniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
        tmp_where = " @AND movcon_date <= '" + txt_vett.get("regdatefine").getDateDB() + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regdatefine")) {
          ret_filters += tmp_where;
        }//if
      }//if      

      if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0)) {
        tmp_where = " @AND movcon_num >= " + txt_vett.get("regnuminiz").getInt();

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regnuminiz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0)) {
        tmp_where = " @AND movcon_num <= " + txt_vett.get("regnumfine").getInt();

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regnumfine")) {
          ret_filters += tmp_where;
        }//if
      }//if
    }//if
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
        tmp_where = " @AND movcon_rifdocdate >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regdateiniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
        tmp_where = " @AND movcon_rifdocdate <= '" + txt_vett.get("regdatefine").getDateDB() + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regdatefine")) {
          ret_filters += tmp_where;
        }//if
      }//if      

      if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0)) {
        tmp_where = " @AND movcon_rifdocnum >= " + txt_vett.get("regnuminiz").getInt();

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regnuminiz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0)) {
        tmp_where = " @AND movcon_rifdocnum <= " + txt_vett.get("regnumfine").getInt();

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regnumfine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      // In document mode the limit date bounds the registration date, while the ranges above bound
      // the document date and number.
      if (txt_vett.get("regdatelimit").isVisible() && !txt_vett.get("regdatelimit").getText().isEmpty()) {
        tmp_where = " @AND movcon_date <= '" + txt_vett.get("regdatelimit").getDateDB() + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("regdatelimit")) {
          ret_filters += tmp_where;
        }//if
      }//if    
    }//elseif     

    if (txt_vett.get("dtcompetenza_iniz").isVisible() && !txt_vett.get("dtcompetenza_iniz").getText().isEmpty()) {
      tmp_where = " @AND movcon_dtcompetenza >= '" + txt_vett.get("dtcompetenza_iniz").getDateDB() + "'";

      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("dtcompetenza_iniz")) {
        ret_filters += tmp_where;
      }//if
    }//if

    if (txt_vett.get("dtcompetenza_fine").isVisible() && !txt_vett.get("dtcompetenza_fine").getText().isEmpty()) {
      tmp_where = " @AND movcon_dtcompetenza <= '" + txt_vett.get("dtcompetenza_fine").getDateDB() + "'";

      WHERE += tmp_where;
      if (sel_filters != null && sel_filters.contains("dtcompetenza_fine")) {
        ret_filters += tmp_where;
      }//if
    }//if

    // The causali popup matches codes as strings against movcon_causconta. It is applied in every
    // mode.
    popfilter = btn_vett.get("causali_lis").getFilterWhere("causcon_code", "movcon_causconta", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }//if

    // Customer and supplier attributes exist only for tipoconto indexes other than 2, so they are
    // skipped for the full account branch.
    if (cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
      if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_categ_1 >= '" + txt_vett.get("categ_1_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("categ_1_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_categ_1 <= '" + txt_vett.get("categ_1_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("categ_1_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_categ_2 >= '" + txt_vett.get("categ_2_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("categ_2_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_categ_2 <= '" + txt_vett.get("categ_2_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("categ_2_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_gruppo_1 >= '" + txt_vett.get("gruppo_1_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("gruppo_1_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if 

      if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_gruppo_1 <= '" + txt_vett.get("gruppo_1_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("gruppo_1_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_gruppo_2 >= '" + txt_vett.get("gruppo_2_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("gruppo_2_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if 

      if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_gruppo_2 <= '" + txt_vett.get("gruppo_2_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("gruppo_2_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if    

      if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_zona >= '" + txt_vett.get("zona_1_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("zona_1_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_zona <= '" + txt_vett.get("zona_1_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("zona_1_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_zonasub >= '" + txt_vett.get("zona_2_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("zona_2_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_zonasub <= '" + txt_vett.get("zona_2_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("zona_2_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if

      popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_codage >= '" + txt_vett.get("agenteiniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("agenteiniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
        tmp_where = " @AND clifor_codage <= '" + txt_vett.get("agentefine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("agentefine")) {
          ret_filters += tmp_where;
        }//if
      }//if 

      popfilter = btn_vett.get("agenteiniz_lis").getFilterWhere("tabage_code", "clifor_codage", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if

      if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
        tmp_where = " @AND clifor_codpag >= '" + txt_vett.get("pagaminiz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("pagaminiz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
        tmp_where = " @AND clifor_codpag <= '" + txt_vett.get("pagamfine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("pagamfine")) {
          ret_filters += tmp_where;
        }//if
      }//if          

      popfilter = btn_vett.get("pagaminiz_lis").getFilterWhere("tabpag_code", "clifor_codpag", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if    

      if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_codvet_1 >= '" + txt_vett.get("vettore_1_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("vettore_1_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_codvet_1 <= '" + txt_vett.get("vettore_1_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("vettore_1_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if 

      popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "clifor_codvet_1", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if  

      if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
        tmp_where = " @AND clifor_codvet_2 >= '" + txt_vett.get("vettore_2_iniz").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("vettore_2_iniz")) {
          ret_filters += tmp_where;
        }//if
      }//if

      if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
        tmp_where = " @AND clifor_codvet_2 <= '" + txt_vett.get("vettore_2_fine").getText().replace("'", "''") + "'";

        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("vettore_2_fine")) {
          ret_filters += tmp_where;
        }//if
      }//if 

      popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "clifor_codvet_2", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where = tmp_where.concat(popfilter);
        WHERE += tmp_where;
      }//if          
    }//if

    // Document mode excludes movements whose document code or date still hold the global default
    // values, meaning no document was referenced.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      WHERE += " @AND "
            + "movcon_rifdoccode" + " <> '" + Globs.DEF_STRING + "'"
            + " @AND "
            + "movcon_rifdocdate" + " <> '" + Globs.DEF_DATE + "'";
    }

    // Ciclo i fixkeys            
    if (gl.fixkeys != null) {
      // Each fixkeys entry maps a column name to a list of String arrays. Each array supplies an
      // operator and a value, read at the Gest_Lancio index constants. Every array adds one clause
      // after all the mask filters.
      for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
        for (int x = 0; x < tmp_vett.size(); x++) {
          // The value is quoted as text whatever the column type.
          String par_value = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
          if (par_value != null) {
            par_value = par_value.replace("'", "''");
          }
          // A null value is not escaped, and string concatenation writes it as the text null
          // inside the quotes.
          WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + par_value + "'");
        }
      }
    }

    // Every clause is appended with the " @AND" marker, so no builder has to know whether it comes
    // first. Only here is the first marker turned into WHERE and the rest into AND. For example, "
    // @AND movcon_tipoconto = 0 @AND movcon_num >= 5" becomes " WHERE movcon_tipoconto = 0 AND
    // movcon_num >= 5". This must run after all appends, fixkeys included, or a later clause would
    // keep its raw marker.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");

    // The returned subset gets the same marker rewrite on its own. Its first kept clause becomes
    // WHERE even if it was not the first clause of the full WHERE field.
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");

    return ret_filters;
  }

}
