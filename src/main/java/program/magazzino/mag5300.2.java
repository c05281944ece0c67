package program.magazzino;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

/**
 * Screen for selecting documents. It turns the filter fields into the SQL clause kept in WHERE.
 */
public class mag5300 extends Application {

 /** stringa di clausola where da applicare alla query
 */  
  private String WHERE = null;
  
  public String setta_filtri(
  ArrayList<String> sel_filters) {
  String tmp_where = "";
  String ret_filters = "";
  
  String popfilter = null;
  
  // Reset here so clauses from a previous call never carry over into the new WHERE.
  WHERE="";
  // This clause is always the first one added, so the first "@AND" in WHERE always becomes the
  // WHERE keyword.
  WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;
  
  /**
   * Riferirmento documento iniziale e finale
   */
  if (txt_vett.get("doccodeiniz").isVisible() &&
      !txt_vett.get("doccodeiniz").getText().isEmpty()) {
    // With no end field shown, the start code is matched exactly rather than used as a lower
    // bound.
    if (!txt_vett.get("doccodefine").isVisible()) {
      // Text values are escaped by sqlText before being quoted, and the same applies to every text
      // bound below.
      tmp_where = " @AND tesdoc_code = '" +
          sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
    }
    else {
      tmp_where = " @AND tesdoc_code >= '" +
          sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
    }
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("doccodeiniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("doccodefine").isVisible() &&
      !txt_vett.get("doccodefine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_code <= '" +
        sqlText(txt_vett.get("doccodefine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("doccodefine"))
      ret_filters+=tmp_where;
  }
  popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Date emissione iniziale e finale
   */
  if (txt_vett.get("docdateiniz").isVisible() &&
      !txt_vett.get("docdateiniz").getText().isEmpty()) {
    // The date is written in the form returned by getDateDB, not as the user typed it.
    tmp_where = " @AND tesdoc_date >= '" +
      txt_vett.get("docdateiniz").getDateDB() + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docdateiniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("docdatefine").isVisible() &&
      !txt_vett.get("docdatefine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_date <= '" +
      txt_vett.get("docdatefine").getDateDB() + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docdatefine"))
      ret_filters+=tmp_where;
  } 
  
  /**
   * Numero doc. iniziale e finale
   */
  if (txt_vett.get("docnuminiz").isVisible() &&
      !txt_vett.get("docnuminiz").getInt().equals(0)) {
    // A value of 0 means "no bound", so 0 itself can never be used as a document number limit.
    tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docnuminiz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("docnumfine").isVisible() &&
      !txt_vett.get("docnumfine").getInt().equals(0)) {
    tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docnumfine"))
      ret_filters+=tmp_where;
  }
  
  /**
   * Gruppo doc. iniziale e finale
   */
  if (txt_vett.get("docgroupiniz").isVisible() &&
      !txt_vett.get("docgroupiniz").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_group >= '" +
        sqlText(txt_vett.get("docgroupiniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docgroupiniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("docgroupfine").isVisible() &&
      !txt_vett.get("docgroupfine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_group <= '" +
        sqlText(txt_vett.get("docgroupfine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("docgroupfine"))
      ret_filters+=tmp_where;
  }
  
  /**
   * Intestatario
   */
  if (cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
    // Each later entry maps to one less than its index: index 1 gives typesogg 0, index 2 gives
    // typesogg 1.
    tmp_where = " @AND tesdoc_typesogg = " +
        (cmb_vett.get("clifor_type").getSelectedIndex() - 1);
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("clifor_type"))
      ret_filters+=tmp_where;
    
    /**
     * clifor iniziale e finale
     */
    if (txt_vett.get("clifor_code_iniz").isVisible() &&
        !txt_vett.get("clifor_code_iniz").getInt().equals(0)) {
      // The value is an integer, so it is not quoted.
      tmp_where = " @AND tesdoc_cliforcode >= " +
          txt_vett.get("clifor_code_iniz").getInt();
      // The code range only narrows WHERE when both company name bounds are empty. It is still
      // added to the returned filters whatever the name fields hold.
      if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() &&
          txt_vett.get("clifor_ragsoc_fine").getText().isEmpty())
      	WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("clifor_code_iniz"))
        ret_filters+=tmp_where;
    }
    if (txt_vett.get("clifor_code_fine").isVisible() &&
        !txt_vett.get("clifor_code_fine").getInt().equals(0)) {
      // The same rule as the start code applies: the clause reaches WHERE only when neither name
      // bound is filled in.
      tmp_where = " @AND tesdoc_cliforcode <= " +
          txt_vett.get("clifor_code_fine").getInt();
      if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() &&
          txt_vett.get("clifor_ragsoc_fine").getText().isEmpty())
      	WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("clifor_code_fine"))
        ret_filters+=tmp_where;
    }
      
    // filtro popup_lista clifor_code
    popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode",
        Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(popfilter)) {
    	tmp_where += popfilter;
    	WHERE += tmp_where;
    }
    
    /**
     * Ragione sociale iniziale e finale
     */
    if (txt_vett.get("clifor_ragsoc_iniz").isVisible() &&
        !txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()) {
      // The name bounds compare strings, so the ordering follows the database collation, not the
      // client code.
      tmp_where = " @AND tesdoc_clifordesc >= '" +
          sqlText(txt_vett.get("clifor_ragsoc_iniz").getText()) + "'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("clifor_ragsoc_iniz"))
        ret_filters+=tmp_where;
    }
    if (txt_vett.get("clifor_ragsoc_fine").isVisible() &&
        !txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
      tmp_where = " @AND tesdoc_clifordesc <= '" +
          sqlText(txt_vett.get("clifor_ragsoc_fine").getText()) + "'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("clifor_ragsoc_fine"))
        ret_filters+=tmp_where;
    }
    
  }
  
  /**
   * Categoria clifor 1 iniziale e finale
   */
  if (txt_vett.get("categ_1_iniz").isVisible() &&
      !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_categ_1 >= '" +
        sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("categ_1_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("categ_1_fine").isVisible() &&
      !txt_vett.get("categ_1_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_categ_1 <= '" +
        sqlText(txt_vett.get("categ_1_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("categ_1_fine"))
      ret_filters+=tmp_where;
  }  
  // filtro popup_lista catclifor_code
  popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Categoria clifor 2 iniziale e finale
   */
  if (txt_vett.get("categ_2_iniz").isVisible() &&
      !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_categ_2 >= '" +
        sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("categ_2_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("categ_2_fine").isVisible() &&
      !txt_vett.get("categ_2_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_categ_2 <= '" +
        sqlText(txt_vett.get("categ_2_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("categ_2_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista catclifor_code
  popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Gruppo clifor 1 iniziale e finale
   */
  if (txt_vett.get("gruppo_1_iniz").isVisible() &&
      !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_gruppo_1 >= '" +
        sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("gruppo_1_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("gruppo_1_fine").isVisible() &&
      !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_gruppo_1 <= '" +
        sqlText(txt_vett.get("gruppo_1_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("gruppo_1_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista grpclifor_code
  popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Gruppo clifor 2 iniziale e finale
   */
  if (txt_vett.get("gruppo_2_iniz").isVisible() &&
      !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_gruppo_2 >= '" +
        sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("gruppo_2_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("gruppo_2_fine").isVisible() &&
      !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_gruppo_2 <= '" +
        sqlText(txt_vett.get("gruppo_2_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("gruppo_2_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista grpclifor_code
  popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Zona 1 clifor iniziale e finale
   */
  if (txt_vett.get("zona_1_iniz").isVisible() &&
      !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_zona >= '" +
        sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zona_1_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("zona_1_fine").isVisible() &&
      !txt_vett.get("zona_1_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_zona <= '" +
        sqlText(txt_vett.get("zona_1_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zona_1_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabzone_code
  popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Zona 2 iniziale e finale
   */
  if (txt_vett.get("zona_2_iniz").isVisible() &&
      !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
    tmp_where = " @AND clifor_zonasub >= '" +
        sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zona_2_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("zona_2_fine").isVisible() &&
      !txt_vett.get("zona_2_fine").getText().isEmpty()) {
    tmp_where = " @AND clifor_zonasub <= '" +
        sqlText(txt_vett.get("zona_2_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zona_2_fine"))
      ret_filters+=tmp_where;
  }
  
  // filtro popup_lista tabzone_code
  popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * agente iniziale e finale
   */
  if (txt_vett.get("agenteiniz").isVisible() &&
      !txt_vett.get("agenteiniz").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codage >= '" +
        sqlText(txt_vett.get("agenteiniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("agenteiniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("agentefine").isVisible() &&
      !txt_vett.get("agentefine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codage <= '" +
        sqlText(txt_vett.get("agentefine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("agentefine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabage_code
  popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Pagamento iniziale e finale
   */
  if (txt_vett.get("pagaminiz").isVisible() &&
      !txt_vett.get("pagaminiz").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codpag >= '" +
        sqlText(txt_vett.get("pagaminiz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("pagaminiz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("pagamfine").isVisible() &&
      !txt_vett.get("pagamfine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codpag <= '" +
        sqlText(txt_vett.get("pagamfine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("pagamfine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabpag_code
  popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Destinazione merce  iniziale e finale
   */
  if (txt_vett.get("destin_1_iniz").isVisible() &&
      !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_coddes_1 >= '" +
        sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("destin_1_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("destin_1_fine").isVisible() &&
      !txt_vett.get("destin_1_fine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_coddes_1 <= '" +
        sqlText(txt_vett.get("destin_1_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("destin_1_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista varind_code
  popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Vettori iniziale e finale
   */
  if (txt_vett.get("vettore_1_iniz").isVisible() &&
      !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codvett_1 >= '" +
        sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("vettore_1_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("vettore_1_fine").isVisible() &&
      !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codvett_1 <= '" +
        sqlText(txt_vett.get("vettore_1_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("vettore_1_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabvett_code
  popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }

  /**
   * Vettori iniziale e finale
   */
  if (txt_vett.get("vettore_2_iniz").isVisible() &&
      !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codvett_2 >= '" +
        sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("vettore_2_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("vettore_2_fine").isVisible() &&
      !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
    tmp_where = " @AND tesdoc_codvett_2 <= '" +
        sqlText(txt_vett.get("vettore_2_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("vettore_2_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabvett_code
  popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
  	tmp_where += popfilter;
  	WHERE += tmp_where;
  }
  
  /**
   * Zone destinazioni iniziale e finale
   */
  if (txt_vett.get("zonadest_iniz").isVisible() &&
      !txt_vett.get("zonadest_iniz").getText().isEmpty()) {
    // The destination zone is used when present and non-empty. Otherwise the customer or supplier
    // zone is used, so documents without a destination still match. IF is the MySQL conditional
    // function.
    tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '" + 
        sqlText(txt_vett.get("zonadest_iniz").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zonadest_iniz"))
      ret_filters+=tmp_where;
  }
  if (txt_vett.get("zonadest_fine").isVisible() &&
      !txt_vett.get("zonadest_fine").getText().isEmpty()) {
    // The end bound uses the same fallback expression as the start bound, so both limits are
    // checked against the same value.
    tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '" + 
        sqlText(txt_vett.get("zonadest_fine").getText()) + "'";
    WHERE += tmp_where;
    if (sel_filters!=null && sel_filters.contains("zonadest_fine"))
      ret_filters+=tmp_where;
  }
  // filtro popup_lista tabzone_code
  popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code", "varind_zona",
      Popup_Filter.TYPECOL_STR);
  if (!Globs.checkNullEmpty(popfilter)) {
    // The popup clause is added on its own here, checked against varind_zona only, without the
    // clifor_zona fallback.
    WHERE += popfilter;
  }
  
  /**
   * Controlla fixkeys e completa la query
   */
  if (gl.fixkeys != null) {
    for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
      // Each value must be a list of String arrays. Any other type fails with ClassCastException
      // at this point.
      ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
      // One clause is added per array: the entry key as the column, PAR_OPER as the operator, and
      // PAR_VALUE as a quoted, escaped value. A key with two arrays, for example ">=" "A" and "<="
      // "M", gives two ANDed conditions.
      for (int x=0; x<tmp_vett.size(); x++)
          WHERE += " @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] +
          " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'";
    }
  }
  
  // Only the first marker becomes WHERE and all the rest become AND. This is why each clause
  // starts with "@AND" and none carries its own keyword. "@AND" has no regex metacharacters, so
  // replaceFirst and replaceAll treat it literally.
  WHERE = WHERE.replaceFirst("@AND", "WHERE");
  WHERE = WHERE.replaceAll("@AND", "AND");

  // The returned string gets its own WHERE keyword, so it can be used alone even though it holds
  // only part of the clauses.
  ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
  ret_filters = ret_filters.replaceAll("@AND", "AND");

  return ret_filters;
  }
  
  /**
   * Escapes text for use inside single quotes. Backslashes are doubled first and quotes second.
   * Reversing the order would still give the same result here, because the quote step adds no
   * backslashes. Examples: O'Brien becomes O''Brien, and a\b becomes a\\b. A null input returns
   * null, and concatenating that null puts the word null between the quotes.
   */
  private String sqlText(String value) {
    if (value == null)
      return null;
    return value.replace("\\", "\\\\").replace("'", "''");
  }
  
 }
