package program.magazzino;
import java.util.Calendar;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Popup_Filter;

public class mag2700 extends Application {

  private Integer TESDOC_TYPE = null;
  public Lis_Form baseform = null;

  @Override
  public void settacampi(int openmode, boolean settaval) {
    boolean ret;

    // With no form there is nothing to set up, so the method returns before any state or text
    // refresh.
    if (baseform == null) return;

    ret = baseform.setOpenMode(openmode, settaval);
    // The state is refreshed whether or not the open mode was applied. Field text is reset only
    // when it succeeded.
    if (ret == false) {
      settaStato();
      return;
    }
    settaStato();
    settaText(null);
  }

  @Override
  public Boolean checkChiavi() {
    
    // No key fields need checking for this screen, so the check always passes.
    return true;
    
  }

  @Override
  public Boolean checkDati() {
    Calendar data_iniz, data_fine, data_bil;

    data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
    data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());
    if (data_iniz == null) {
      Globs.mexbox(context,"Attenzione","Data iniziale non valida!",2);
      baseform.setFocus(txt_vett.get("docdateiniz"));
      return false;
    }
    if (data_fine == null) {
      Globs.mexbox(context,"Attenzione","Data finale non valida!",2);
      baseform.setFocus(txt_vett.get("docdatefine"));
      return false;
    }
    // Calendar.compareTo compares full instants, so equal dates are accepted and only a start
    // after the end is rejected.
    if (data_iniz.compareTo(data_fine) > 0) {
      Globs.mexbox(context,"Attenzione","Data finale non può essere antecedente a data iniziale!",2);
      baseform.setFocus(txt_vett.get("docdatefine"));
      return false;
    }
    // Both dates must be in the same calendar year. Without this check, a range from December to
    // January would pass the ordering test above and mix two years in one turnover total.
    if (data_iniz.get(Calendar.YEAR) != data_fine.get(Calendar.YEAR)) {
      Globs.mexbox(context,"Attenzione","Non è possibile calcolare il fatturato a cavallo di anni diversi!",2);
      baseform.setFocus(txt_vett.get("docdateiniz"));
      return false;
    }
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
      data_bil = Globs.chartocalendar(txt_vett.get("dateapebil").getText());
      if (data_bil == null) {
        Globs.mexbox(context,"Attenzione","Data ultima apertura bilancio non valida!",2);
        baseform.setFocus(txt_vett.get("dateapebil"));
        return false;
      }
      // Budget-opening checks run only for print type index 2. The other print types never read
      // dateapebil or causapebil.
      if (data_iniz.compareTo(data_bil) < 0) {
        Globs.mexbox(context,"Attenzione","Data iniziale non può essere antecedente a data ultima apertura bilancio!",2);
        baseform.setFocus(txt_vett.get("docdateiniz"));
        return false;
      }
      // This only triggers when the start date equals the last budget opening date exactly. A
      // later start date does not need the opening causale.
      if ((data_iniz.compareTo(data_bil) == 0) && txt_vett.get("causapebil").getText().isEmpty()) {
        Globs.mexbox(context,"Attenzione","Causale contabile di apertura bilancio obbligatoria!",2);
        baseform.setFocus(txt_vett.get("causapebil"));
        return false;
      }
    }
    return true;
  }

  public String setta_filtri_clifor() {
    String tmp_where, popfilter;

    tmp_where = Globs.DEF_STRING;
    popfilter = null;
    // Print type index 1 skips every document-level condition: types, codes, dates, numbers,
    // groups, customer/supplier and registration. Only the customer category, group and zone
    // filters and the header filters that follow still apply.
    if (cmb_vett.get("tipostampa").getSelectedIndex() != 1) {
      // Each branch appends one parenthesised OR group. Wrapping it in parentheses keeps the ORs
      // from binding with the AND conditions added after it.
      if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
        tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8)");
      } else {
        // Doctype indexes above 3 add no document-type condition.
        if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
          tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
        } else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
          tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
        } else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
          tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 6");
        } else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
          tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 7");
        }
        if (txt_vett.get("doccodeiniz").isVisible() && (!txt_vett.get("doccodeiniz").getText().isEmpty())) {
          // Single quotes are doubled so that typed text stays inside the quoted SQL literal. For
          // example, O'B becomes 'O''B'. All text bounds below use the same rule.
          tmp_where = tmp_where.concat(" @AND ivamov_doccode >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'");
        }
        if (txt_vett.get("doccodefine").isVisible() && (!txt_vett.get("doccodefine").getText().isEmpty())) {
          tmp_where = tmp_where.concat(" @AND ivamov_doccode <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'");
        }
      }
      // The popup filter string is appended as returned and is expected to begin with its own @AND
      // placeholder, so that the final replacement can join it. Null or empty results are skipped.
      popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "ivamov_doccode", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
      // These date tokens are left in as literal markers and are not filled in here. The caller
      // must replace ###DATAINIZ### and ###DATAFINE### with real dates before the clause reaches
      // the database, or the query will compare against the token text.
      tmp_where = tmp_where.concat(" @AND ivamov_date >= '###DATAINIZ###'");
      tmp_where = tmp_where.concat(" @AND ivamov_date <= '###DATAFINE###'");
      // A value of zero means no bound, so a lower or upper limit of exactly 0 can never be
      // requested. Hidden fields are ignored whatever they contain.
      if (txt_vett.get("docnuminiz").isVisible() && (!txt_vett.get("docnuminiz").getInt().equals(0))) {
        tmp_where = tmp_where.concat(" @AND ivamov_docnum >= "+txt_vett.get("docnuminiz").getInt());
      }
      if (txt_vett.get("docnumfine").isVisible() && (!txt_vett.get("docnumfine").getInt().equals(0))) {
        tmp_where = tmp_where.concat(" @AND ivamov_docnum <= "+txt_vett.get("docnumfine").getInt());
      }
      if (txt_vett.get("docgroupiniz").isVisible() && (!txt_vett.get("docgroupiniz").getText().isEmpty())) {
        tmp_where = tmp_where.concat(" @AND ivamov_docgroup >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'");
      }
      if (txt_vett.get("docgroupfine").isVisible() && (!txt_vett.get("docgroupfine").getText().isEmpty())) {
        tmp_where = tmp_where.concat(" @AND ivamov_docgroup <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'");
      }
      // When TESDOC_TYPE is null, the movement-type condition, the customer/supplier code range
      // and its popup filter are all left out.
      if (TESDOC_TYPE != null) {
        // Print type 2 forces movement type 0 whatever TESDOC_TYPE holds. Otherwise type 1 is
        // matched exactly and every other value excludes type 1.
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
          tmp_where = tmp_where.concat(" @AND ivamov_type = 0");
        } else {
          if (TESDOC_TYPE.equals(1)) {
            tmp_where = tmp_where.concat(" @AND ivamov_type = 1");
          } else {
            tmp_where = tmp_where.concat(" @AND ivamov_type <> 1");
          }
        }
        // The code range applies only for types 0 and 1. The popup filter below is added for any
        // non-null type.
        if (TESDOC_TYPE.equals(0) || TESDOC_TYPE.equals(1)) {
          if (txt_vett.get("clifor_iniz").isVisible() && (!txt_vett.get("clifor_iniz").getInt().equals(0))) {
            tmp_where = tmp_where.concat(" @AND ivamov_cliforcode >= "+txt_vett.get("clifor_iniz").getInt());
          }
          if (txt_vett.get("clifor_fine").isVisible() && (!txt_vett.get("clifor_fine").getInt().equals(0))) {
            tmp_where = tmp_where.concat(" @AND ivamov_cliforcode <= "+txt_vett.get("clifor_fine").getInt());
          }
        }
        popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "ivamov_cliforcode", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
      }
      // Index 0, or -1 when nothing is selected, adds no condition. Only indexes 1 and 2 restrict
      // the private-subject flag. The discount combo below follows the same scheme.
      if (cmb_vett.get("soggprivato").isVisible() && (!(cmb_vett.get("soggprivato").getSelectedIndex() <= 0))) {
        if (cmb_vett.get("soggprivato").getSelectedIndex() == 1) {
          tmp_where = tmp_where.concat(" @AND clifor_ragprivat = 0");
        } else if (cmb_vett.get("soggprivato").getSelectedIndex() == 2) {
          tmp_where = tmp_where.concat(" @AND clifor_ragprivat = 1");
        }
      }
      if (cmb_vett.get("scontopremio").isVisible() && (!(cmb_vett.get("scontopremio").getSelectedIndex() <= 0))) {
        if (cmb_vett.get("scontopremio").getSelectedIndex() == 1) {
          tmp_where = tmp_where.concat(" @AND clifor_scontopremio = 0");
        } else if (cmb_vett.get("scontopremio").getSelectedIndex() == 2) {
          tmp_where = tmp_where.concat(" @AND clifor_scontopremio <> 0");
        }
      }
      // Assets are excluded only when the checkbox is shown and left unticked. A hidden checkbox
      // adds no condition.
      if (Globs.checkvisible(chk_vett.get("includicespiti")) && (!chk_vett.get("includicespiti").isSelected())) {
        tmp_where = tmp_where.concat(" @AND ivamov_typeoper <> 3");
      }
      // Added on every path that builds document conditions, after all optional ones, so only
      // movements with a zero compreg flag are counted.
      tmp_where = tmp_where.concat(" @AND ivamov_compreg = 0");
    }
    if (txt_vett.get("categ_1_iniz").isVisible() && (!txt_vett.get("categ_1_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_categ_1 >= '"+txt_vett.get("categ_1_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("categ_1_fine").isVisible() && (!txt_vett.get("categ_1_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_categ_1 <= '"+txt_vett.get("categ_1_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("categ_2_iniz").isVisible() && (!txt_vett.get("categ_2_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_categ_2 >= '"+txt_vett.get("categ_2_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("categ_2_fine").isVisible() && (!txt_vett.get("categ_2_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_categ_2 <= '"+txt_vett.get("categ_2_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("gruppo_1_iniz").isVisible() && (!txt_vett.get("gruppo_1_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_gruppo_1 >= '"+txt_vett.get("gruppo_1_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("gruppo_1_fine").isVisible() && (!txt_vett.get("gruppo_1_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_gruppo_1 <= '"+txt_vett.get("gruppo_1_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("gruppo_2_iniz").isVisible() && (!txt_vett.get("gruppo_2_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_gruppo_2 >= '"+txt_vett.get("gruppo_2_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("gruppo_2_fine").isVisible() && (!txt_vett.get("gruppo_2_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_gruppo_2 <= '"+txt_vett.get("gruppo_2_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("zona_1_iniz").isVisible() && (!txt_vett.get("zona_1_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_zona >= '"+txt_vett.get("zona_1_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("zona_1_fine").isVisible() && (!txt_vett.get("zona_1_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_zona <= '"+txt_vett.get("zona_1_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("zona_2_iniz").isVisible() && (!txt_vett.get("zona_2_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_zonasub >= '"+txt_vett.get("zona_2_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("zona_2_fine").isVisible() && (!txt_vett.get("zona_2_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND clifor_zonasub <= '"+txt_vett.get("zona_2_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("agenteiniz").isVisible() && (!txt_vett.get("agenteiniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codage >= '"+txt_vett.get("agenteiniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("agentefine").isVisible() && (!txt_vett.get("agentefine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codage <= '"+txt_vett.get("agentefine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("pagaminiz").isVisible() && (!txt_vett.get("pagaminiz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codpag >= '"+txt_vett.get("pagaminiz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("pagamfine").isVisible() && (!txt_vett.get("pagamfine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codpag <= '"+txt_vett.get("pagamfine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("destin_1_iniz").isVisible() && (!txt_vett.get("destin_1_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_coddes_1 >= '"+txt_vett.get("destin_1_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("destin_1_fine").isVisible() && (!txt_vett.get("destin_1_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_coddes_1 <= '"+txt_vett.get("destin_1_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("vettore_1_iniz").isVisible() && (!txt_vett.get("vettore_1_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codvett_1 >= '"+txt_vett.get("vettore_1_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("vettore_1_fine").isVisible() && (!txt_vett.get("vettore_1_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codvett_1 <= '"+txt_vett.get("vettore_1_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    if (txt_vett.get("vettore_2_iniz").isVisible() && (!txt_vett.get("vettore_2_iniz").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codvett_2 >= '"+txt_vett.get("vettore_2_iniz").getText().replace("'", "''")+"'");
    }
    if (txt_vett.get("vettore_2_fine").isVisible() && (!txt_vett.get("vettore_2_fine").getText().isEmpty())) {
      tmp_where = tmp_where.concat(" @AND tesdoc_codvett_2 <= '"+txt_vett.get("vettore_2_fine").getText().replace("'", "''")+"'");
    }
    popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
    // the first @AND placeholder opens the clause, the others join conditions
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    return tmp_where;
  }

}
