package program.effetti;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;

public class eff9000 extends Application {
  private String WHERE = "";
  private MyTableInput table_sel = null;
  private MyTableSelModel table_sel_model = null;

  /**
   * Builds the full WHERE clause from the visible, non-empty fields into the WHERE field. It
   * returns only the fragments whose keys appear in sel_filters; with a null list the result is
   * empty. Each range bound is checked on its own, so a single bound gives an open range.
   */
  public String setta_filtri(ArrayList<String> sel_filters) {
    String tmp_where = "";
    String ret_filters = "";

    // WHERE is rebuilt from scratch on every call, so filters from earlier calls do not carry
    // over.
    WHERE = "";

    // Codice effetto inizio
    if (txt_vett.get("effcodeiniz").isVisible() && !txt_vett.get("effcodeiniz").getText().isEmpty()) {
      tmp_where = " @AND effett_code >= '" + sqlString(txt_vett.get("effcodeiniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effcodeiniz")))
        ret_filters += tmp_where;
    }

    // Codice effetto fine
    if (txt_vett.get("effcodefine").isVisible() && !txt_vett.get("effcodefine").getText().isEmpty()) {
      tmp_where = " @AND effett_code <= '" + sqlString(txt_vett.get("effcodefine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effcodefine")))
        ret_filters += tmp_where;
    }

    // Data effetto inizio
    if (txt_vett.get("effdateiniz").isVisible() && !txt_vett.get("effdateiniz").getText().isEmpty()) {
      // Date fields are passed through getDateDB(), not sqlString, so the database format comes
      // from the field itself.
      tmp_where = " @AND effett_date >= '" + txt_vett.get("effdateiniz").getDateDB() + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effdateiniz")))
        ret_filters += tmp_where;
    }

    // Data effetto fine
    if (txt_vett.get("effdatefine").isVisible() && !txt_vett.get("effdatefine").getText().isEmpty()) {
      tmp_where = " @AND effett_date <= '" + txt_vett.get("effdatefine").getDateDB() + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effdatefine")))
        ret_filters += tmp_where;
    }

    // Scadenza data scad inizio
    if (txt_vett.get("effscadiniz").isVisible() && !txt_vett.get("effscadiniz").getText().isEmpty()) {
      tmp_where = " @AND effett_dtscaden >= '" + txt_vett.get("effscadiniz").getDateDB() + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effscadiniz")))
        ret_filters += tmp_where;
    }

    // Scadenza data scad fine
    if (txt_vett.get("effscadfine").isVisible() && !txt_vett.get("effscadfine").getText().isEmpty()) {
      tmp_where = " @AND effett_dtscaden <= '" + txt_vett.get("effscadfine").getDateDB() + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("effscadfine")))
        ret_filters += tmp_where;
    }

    // TIPOLOGIA effetti (Cliente/Fornitori)
    tmp_where = " @AND effett_type = " + cmb_vett.get("effett_type").getSelectedIndex();
    WHERE += tmp_where;
    if ((sel_filters != null) && (sel_filters.contains("effett_type")))
      ret_filters += tmp_where;

    // CLIENTE/FORNITORE
    if (chk_vett.get("allselect").isSelected() == false) { // Se NON ho selezionato tutti i cli/for
      tmp_where = "";
      // Row indices are used directly on the model's VETT, so they must match model order. A
      // sorted or filtered view would need a conversion.
      int[] rowsel = table_sel.getSelectedRows();
      MyHashMap row = null;
      for (int x = 0; x < rowsel.length; x++) {
        row = table_sel_model.VETT.get(rowsel[x]);
        // Selected rows that have no map in VETT are skipped. They add no condition.
        if (row != null) {
          tmp_where += " @AND (clifor_code = " + row.getInt("clifor_code") + ")";
        }
      }
      // If the selected rows gave no clause, there is no client/supplier filter at all, so every
      // client/supplier passes.
      if (tmp_where.isEmpty() == false) { // Se ho selezioanto almeno un cli/for
        tmp_where = tmp_where.concat(")");
        // Each selected row gave " @AND (clifor_code = n)". Here every @AND becomes OR, so two
        // rows 5 and 7 give " OR (clifor_code = 5) OR (clifor_code = 7))". The ")" added just
        // above closes the group that the next step opens.
        tmp_where = tmp_where.replaceAll("@AND", "OR");

        // Ora devo sostituire il primo OR con @AND (
        tmp_where = tmp_where.replaceFirst("OR", "@AND (");

        WHERE += tmp_where;
      }
    } else { // Se ho selezionato tutti i clienti fornitori
      // Codice cliente fornitore inizio
      if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
        // The codetype comes from the same effett_type index used above. A range bound therefore
        // only matches clients/suppliers of the selected type. A zero value in the field means
        // that bound is not set.
        tmp_where = " @AND clifor_codetype = " + cmb_vett.get("effett_type").getSelectedIndex() + " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
        WHERE += tmp_where;
        if ((sel_filters != null) && (sel_filters.contains("clifor_iniz")))
          ret_filters += tmp_where;
      }

      // Codice cliente fornitore fine
      if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
        // Same pairing of type and code as the start bound. When both bounds are set, the codetype
        // condition appears twice, which does not change the result.
        tmp_where = " @AND clifor_codetype = " + cmb_vett.get("effett_type").getSelectedIndex() + " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
        WHERE += tmp_where;
        if ((sel_filters != null) && (sel_filters.contains("clifor_fine")))
          ret_filters += tmp_where;

      }
    }

    // TIPO DOCUMENTO
    if (cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0) { // Se il tipo documento è visibile e selezionato da filtrare
      // The first doctype entry (index 0) means no filter. Index n maps to typedoc 50 + n - 1, so
      // index 1 gives 50 and index 3 gives 52.
      tmp_where = " @AND tabdoc_typedoc = " + (50 + (cmb_vett.get("doctype").getSelectedIndex() - 1));
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("doctype")))
        ret_filters += tmp_where;
    }

    // CODICE DOCUMENTO (INIZIO)
    if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
      tmp_where = " @AND tabdoc_code >= '" + sqlString(txt_vett.get("doccodeiniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("doccodeiniz")))
        ret_filters += tmp_where;

    }

    // CODICE DOCUMENTO (FINE)
    if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
      tmp_where = " @AND tabdoc_code <= '" + sqlString(txt_vett.get("doccodefine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("doccodefine")))
        ret_filters += tmp_where;
    }

    // DISTINTA (1 = in distinta, 2 = non in distinta)
    if (cmb_vett.get("distabil").getSelectedIndex() > 0) {
      if (cmb_vett.get("distabil").getSelectedIndex() == 1) {
        tmp_where = " @AND effett_distinta <> 0";
        WHERE += tmp_where;
        if ((sel_filters != null) && (sel_filters.contains("distabil")))
          ret_filters += tmp_where;

        // ANNO DISTINTA
        if (txt_vett.get("annodist").isVisible() && !txt_vett.get("annodist").getInt().equals(0)) {
          tmp_where = " @AND effett_annodistinta = " + txt_vett.get("annodist").getInt() + "";
          WHERE += tmp_where;
          if ((sel_filters != null) && (sel_filters.contains("annodist")))
            ret_filters += tmp_where;
        }

        // NUMERO DISTINTA
        if (txt_vett.get("numdist").isVisible() && !txt_vett.get("numdist").getInt().equals(0)) {
          tmp_where = " @AND effett_distinta = " + txt_vett.get("numdist").getInt() + "";
          WHERE += tmp_where;
          if ((sel_filters != null) && (sel_filters.contains("numdist")))
            ret_filters += tmp_where;
        }

        // COLONNA BANCA
        if (txt_vett.get("effett_bancadis").isVisible() && !txt_vett.get("effett_bancadis").getText().isEmpty()) {
          tmp_where = " @AND effett_bancadis = '" + sqlString(txt_vett.get("effett_bancadis").getText()) + "'";
          WHERE += tmp_where;
          if ((sel_filters != null) && (sel_filters.contains("effett_bancadis")))
            ret_filters += tmp_where;
        }
      } else if (cmb_vett.get("distabil").getSelectedIndex() == 2) {
        tmp_where = " @AND effett_distinta = 0";
        WHERE += tmp_where;
        if ((sel_filters != null) && (sel_filters.contains("distabil")))
          ret_filters += tmp_where;
      }
    }

    // TIPO EFFETTI
    if (cmb_vett.get("tipoeffetti").isVisible() && cmb_vett.get("tipoeffetti").getSelectedIndex() > 0) {
      if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 1) {
        tmp_where = " @AND effett_dtcontab <> '" + Globs.DEF_DATE + "'";
        WHERE += tmp_where;
      } else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 2) {
        tmp_where = " @AND effett_dtcontab = '" + Globs.DEF_DATE + "'";
        WHERE += tmp_where;
      } else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 3) {
        tmp_where = " @AND effett_effetinsol <> 0";
        WHERE += tmp_where;
      } else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 4) {
        tmp_where = " @AND effett_effetinsol = 2";
        WHERE += tmp_where;
      }
      else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 5) {
        tmp_where = " @AND effett_effetinsol = 1";
        WHERE += tmp_where;
      }
    }

    // GRUPPO EFFETTI
    if (cmb_vett.get("gruppoeffetti").isVisible() && cmb_vett.get("gruppoeffetti").getSelectedIndex() > 0) {
      if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 1) {
        tmp_where = " @AND effett_typeffet = 0";
        WHERE += tmp_where;
      } else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 2) {
        tmp_where = " @AND effett_typeffet = 1";
        WHERE += tmp_where;
      } else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 3) {
        tmp_where = " @AND effett_typeffet = 2";
        WHERE += tmp_where;
      }
      else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 4) {
        tmp_where = " @AND (effett_typeffet = 0 OR effett_typeffet = 1)";
        WHERE += tmp_where;
      }
      else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 5) {
        tmp_where = " @AND (effett_typeffet = 0 OR effett_typeffet = 2)";
        WHERE += tmp_where;
      }
      else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 6) {
        tmp_where = " @AND (effett_typeffet = 1 OR effett_typeffet = 2)";
        WHERE += tmp_where;
      }
    }

    // CATEGORIA 1 INIZIO
    if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_categ_1 >= '" + sqlString(txt_vett.get("categ_1_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("categ_1_iniz")))
        ret_filters += tmp_where;
    }

    // CATEGORIA 1 FINE
    if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_categ_1 <= '" + sqlString(txt_vett.get("categ_1_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("categ_1_fine")))
        ret_filters += tmp_where;
    }

    // CATEGORIA 2 INIZIO
    if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_categ_2 >= '" + sqlString(txt_vett.get("categ_2_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("categ_2_iniz")))
        ret_filters += tmp_where;
    }

    // CATEGORIA 2 FINE
    if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_categ_2 <= '" + sqlString(txt_vett.get("categ_2_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("categ_2_fine")))
        ret_filters += tmp_where;
    }

    // GRUPPO 1 INIZIO
    if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_gruppo_1 >= '" + sqlString(txt_vett.get("gruppo_1_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("gruppo_1_iniz")))
        ret_filters += tmp_where;
    }

    // GRUPPO 1 FINE
    if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_gruppo_1 <= '" + sqlString(txt_vett.get("gruppo_1_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("gruppo_1_fine")))
        ret_filters += tmp_where;
    }

    // GRUPPO 2 INIZIO
    if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_gruppo_2 >= '" + sqlString(txt_vett.get("gruppo_2_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("gruppo_2_iniz")))
        ret_filters += tmp_where;
    }

    // GRUPPO 2 FINE
    if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_gruppo_2 <= '" + sqlString(txt_vett.get("gruppo_2_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("gruppo_2_fine")))
        ret_filters += tmp_where;
    }

    // ZONA 1 INIZIO
    if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_zona >= '" + sqlString(txt_vett.get("zona_1_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("zona_1_iniz")))
        ret_filters += tmp_where;
    }

    // ZONA 1 FINE
    if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_zona <= '" + sqlString(txt_vett.get("zona_1_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("zona_1_fine")))
        ret_filters += tmp_where;
    }

    // ZONA 2 INIZIO
    if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_zonasub >= '" + sqlString(txt_vett.get("zona_2_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("zona_2_iniz")))
        ret_filters += tmp_where;
    }

    // ZONA 2 FINE
    if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_zonasub <= '" + sqlString(txt_vett.get("zona_2_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("zona_2_fine")))
        ret_filters += tmp_where;
    }

    // AGENTE INIZIO
    if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_codage >= '" + sqlString(txt_vett.get("agenteiniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("agenteiniz")))
        ret_filters += tmp_where;
    }

    // AGENTE FINE
    if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
      tmp_where = " @AND clifor_codage <= '" + sqlString(txt_vett.get("agentefine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("agentefine")))
        ret_filters += tmp_where;
    }

    // PAGAMENTO INIZIO
    if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
      tmp_where = " @AND clifor_codpag >= '" + sqlString(txt_vett.get("pagaminiz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("pagaminiz")))
        ret_filters += tmp_where;
    }

    // PAGAMENTO FINE
    if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
      tmp_where = " @AND clifor_codpag <= '" + sqlString(txt_vett.get("pagamfine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("pagamfine")))
        ret_filters += tmp_where;
    }

    // DESTINAZIONE 1 INIZIO
    if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_coddes >= '" + sqlString(txt_vett.get("destin_1_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("destin_1_iniz")))
        ret_filters += tmp_where;
    }

    // DESTINAZIONE 1 FINE
    if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_coddes <= '" + sqlString(txt_vett.get("destin_1_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("destin_1_fine")))
        ret_filters += tmp_where;
    }

    // VETTORE 1 INIZIO
    if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_codvet_1 >= '" + sqlString(txt_vett.get("vettore_1_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("vettore_1_iniz")))
        ret_filters += tmp_where;
    }

    // VETTORE 1 FINE
    if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_codvet_1 <= '" + sqlString(txt_vett.get("vettore_1_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("vettore_1_fine")))
        ret_filters += tmp_where;
    }

    // VETTORE 2 INIZIO
    if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND clifor_codvet_2 >= '" + sqlString(txt_vett.get("vettore_2_iniz").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("vettore_2_iniz")))
        ret_filters += tmp_where;
    }

    // VETTORE 2 FINE
    if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
      tmp_where = " @AND clifor_codvet_2 <= '" + sqlString(txt_vett.get("vettore_2_fine").getText()) + "'";
      WHERE += tmp_where;
      if ((sel_filters != null) && (sel_filters.contains("vettore_2_fine")))
        ret_filters += tmp_where;
    }

    // FIX STATICO CHIAVI
    if (gl.fixkeys != null) {
      for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue(); // Recupero il vettore delle condizioni
        for (int x = 0; x < tmp_vett.size(); x++) {
          WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
        }
      }
    }

    // Every fragment starts with the "@AND" placeholder, so no fragment needs to know whether it
    // comes first. The first one becomes WHERE and the rest become AND. If no filter applied, the
    // string stays empty and no WHERE is emitted.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");
    // ret_filters holds only the fragments named in sel_filters. It is normalised the same way on
    // its own, so its first fragment opens its own WHERE clause.
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");

    return ret_filters;
  }

  /**
   * Doubles single quotes so a value can be placed inside a quoted SQL literal. For example,
   * O'Neil becomes O''Neil. value must not be null.
   */
  private static String sqlString(String value) {
    return value.replace("'", "''");
  }

}
