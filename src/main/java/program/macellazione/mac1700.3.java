package program.macellazione;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;
import program.globs.componenti.MyTable;

@SuppressWarnings("serial")
public class mac1700 extends Application  {

  /**
   * Holds the last filter built by setta_filters. The field is reset to empty at the start of
   * every call.
   */
  private String WHERE = null;
  private MyTable colsTable = null;

  /**
   * Doubles backslashes and single quotes so that typed text stays inside its quoted SQL literal.
   * For example, O'Neil becomes O''Neil and a\b becomes a\\b.
   */
  private static String sqlText(String value) {
    return value.replace("\\", "\\\\").replace("'", "''");
  }


  public String setta_filtri (ArrayList<String> sel_filters) {
    String	tmp_where = "";
    String	ret_filters = "";
    String popfilter = null;

    WHERE = "";

    // These values are read once up front. A value of 0 disables its matching age or stable-months
    // filter below.
    Integer etamin = txt_vett.get("etamin").getInt();
    Integer etamax = txt_vett.get("etamax").getInt();
    Integer mesistallamin = txt_vett.get("mesistallamin").getInt();
    Integer mesistallamax = txt_vett.get("mesistallamax").getInt();

    //Categoria specie
    if ( txt_vett.get("anacap_catspec").isVisible() && ! txt_vett.get("anacap_catspec").getText().isEmpty() ) {
      tmp_where = " @AND anacap_catspec = '" + sqlText(txt_vett.get("anacap_catspec").getText()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_catspec"))
        ret_filters += tmp_where;
    }

    //Località di stazionamento
    if ( txt_vett.get("anacap_locstaz").isVisible() && ! txt_vett.get("anacap_locstaz").getText().isEmpty() ) {
      tmp_where = " @AND anacap_locstaz = '" + sqlText(txt_vett.get("anacap_locstaz").getText()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_locstaz"))
        ret_filters += tmp_where;
    }

    //Specie
    if ( cmb_vett.get("anacap_specie").getSelectedIndex() != 0 ) {
      tmp_where = " @AND anacap_specie = '" + sqlText(cmb_vett.get("anacap_specie").getSelectedItem().toString()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_specie"))
        ret_filters += tmp_where;
    }

    //Sesso
    if ( cmb_vett.get("anacap_sesso").getSelectedIndex() != 0 ) {
      // Index 0 of the combo means no filter, so the stored value is the index minus one. Index 1
      // is stored as 0, index 2 as 1.
      tmp_where = " @AND anacap_sesso = " + (cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_sesso"))
        ret_filters += tmp_where;
    }

    //Codice capo
    if ( ! txt_vett.get("codcapoiniz").getText().isEmpty() ||
         ! txt_vett.get("annoiniz").getText().isEmpty() ||
         ! txt_vett.get("numintiniz").getText().isEmpty()
       ) {
      String tmpkey = txt_vett.get("codcapoiniz").getText() + txt_vett.get("annoiniz").getText() + txt_vett.get("numintiniz").getText();
      // The three fields are joined into one string and compared as text against the concatenated
      // columns. A code typed without its year and number still works as a lower bound, because a
      // shorter prefix sorts first.
      tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + sqlText(tmpkey) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("codcapoiniz"))
        ret_filters += tmp_where;
    }
    if ( ! txt_vett.get("codcapofine").getText().isEmpty() ||
         ! txt_vett.get("annofine").getText().isEmpty() ||
         ! txt_vett.get("numintfine").getText().isEmpty()
       ) {
      String tmpkey = txt_vett.get("codcapofine").getText() + txt_vett.get("annofine").getText() + txt_vett.get("numintfine").getText();
      // Upper bound of the same concatenated text key. A bare prefix here sorts before longer keys
      // that share it, so those keys fall outside the range.
      tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + sqlText(tmpkey) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("codcapofine"))
        ret_filters += tmp_where;
    }

    
    //Premio
    if ( cmb_vett.get("anacap_premio").getSelectedIndex() != 0 ) {
      // Uses the same offset as the sex combo: index 0 means no filter, and the value stored is
      // the index minus one.
      tmp_where = " @AND anacap_premio = "+(cmb_vett.get("anacap_premio").getSelectedIndex() - 1);
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_premio"))
        ret_filters += tmp_where;
    }

    //Allevatore di nascita
    if ( txt_vett.get("anacap_allevnasc").isVisible() && ! txt_vett.get("anacap_allevnasc").getInt().equals(0) ) {
      tmp_where = " @AND anacap_allevnasc = " + txt_vett.get("anacap_allevnasc").getInt();
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_allevnasc"))
        ret_filters += tmp_where;
    }
    // The popup selection is appended to WHERE only. It is never copied into ret_filters.
    popfilter = btn_vett.get("anacap_allevnasc_lis").getFilterWhere("clifor_code", "anacap_allevnasc", Popup_Filter.TYPECOL_INT);
    if ( ! Globs.checkNullEmpty(popfilter) ) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    //Allevatore d'ingrasso
    if ( txt_vett.get("anacap_allevingr").isVisible() && ! txt_vett.get("anacap_allevingr").getInt().equals(0) ) {
      tmp_where = " @AND anacap_allevingr = " + txt_vett.get("anacap_allevingr").getInt();
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_allevingr"))
        ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("anacap_allevingr_lis").getFilterWhere("clifor_code", "anacap_allevingr", Popup_Filter.TYPECOL_INT);
    if ( ! Globs.checkNullEmpty(popfilter) ) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    //Proprietario
    if ( txt_vett.get("anacap_propr").isVisible() && ! txt_vett.get("anacap_propr").getInt().equals(0) ) {
      tmp_where = " @AND anacap_propr = " + txt_vett.get("anacap_propr").getInt();
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_propr"))
        ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("anacap_propr_lis").getFilterWhere("clifor_code", "anacap_propr", Popup_Filter.TYPECOL_INT);
    if ( ! Globs.checkNullEmpty(popfilter) ) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    //Fiera
    if ( txt_vett.get("anacap_fiera").isVisible() && ! txt_vett.get("anacap_fiera").getInt().equals(0) ) {
      tmp_where = " @AND anacap_fiera = " + txt_vett.get("anacap_fiera").getInt();
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_fiera"))
        ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("anacap_fiera_lis").getFilterWhere("clifor_code", "anacap_fiera", Popup_Filter.TYPECOL_INT);
    if ( ! Globs.checkNullEmpty(popfilter) ) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    //Cliente sul vivo
    if ( txt_vett.get("anacap_clivivo").isVisible() && ! txt_vett.get("anacap_clivivo").getInt().equals(0) ) {
      tmp_where = " @AND anacap_clivivo = " + txt_vett.get("anacap_clivivo").getInt();
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_clivivo"))
        ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("anacap_clivivo_lis").getFilterWhere("clifor_code", "anacap_clivivo", Popup_Filter.TYPECOL_INT);
    if ( ! Globs.checkNullEmpty(popfilter) ) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    //Lista allevamenti
    if ( pnl_vett.get("allevlista").isVisible() ){
      // When allprops is checked, or the list has no rows, no breeder restriction is added.
      if ( ! chk_vett.get("allprops").isSelected() ) {  //solo allevamenti scelti
        if ( colsTable.getRowCount() != 0 ) {          //controllo se c'è almeno un allevamento nella lista
          tmp_where = "";
          for (int x=0; x<colsTable.getRowCount(); x++) {
            if (x == colsTable.getRowCount()-1) {  //se ultimo elemento deve avere la chiusura della condizione
              // The closing parenthesis goes on the last term only. It pairs with the "(" inserted
              // after the OR rewrite.
              tmp_where += " @AND "+"anacap_propr"+" = '"+sqlText(colsTable.getValueAt(x, 0).toString())+"')";  //0 cod allevatore 
            }else{
              tmp_where += " @AND "+"anacap_propr"+" = '"+sqlText(colsTable.getValueAt(x, 0).toString())+"'";  //0 cod allevatore
            }
          }
          //le condizioni sugli allevamenti vanno in OR, racchiuse tra parentesi
          tmp_where = tmp_where.replaceAll("@AND", "OR");
          // The list closes its last term with ")" and opens here with "@AND (". Two rows A and B
          // give " @AND anacap_propr = 'A' @AND anacap_propr = 'B')", then " OR ... OR ...)", then
          // " @AND ( anacap_propr = 'A' OR anacap_propr = 'B')". This must run before the final
          // placeholder replacement, so the group joins the rest with AND.
          tmp_where = tmp_where.replaceFirst("OR", "@AND (");
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("allevlista"))
            ret_filters += tmp_where;
        }
      }
    }

    
    
    //Data di nascita iniziale
    if ( txt_vett.get("dtnasciniz").isVisible() && ! txt_vett.get("dtnasciniz").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtnasciniz"))
        ret_filters += tmp_where;
    }
    //Data di nascita finale
    if ( txt_vett.get("dtnascfine").isVisible() && ! txt_vett.get("dtnascfine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtnascfine"))
        ret_filters += tmp_where;
    }
    //Data di morte iniziale
    if ( txt_vett.get("dtmorteiniz").isVisible() && ! txt_vett.get("dtmorteiniz").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtmorteiniz"))
        ret_filters += tmp_where;
    }
    //Data di morte finale
    if ( txt_vett.get("dtmortefine").isVisible() && ! txt_vett.get("dtmortefine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtmortefine"))
        ret_filters += tmp_where;
    }

    //Data ingresso stalla iniziale
    if ( txt_vett.get("dtingstainiz").isVisible() && ! txt_vett.get("dtingstainiz").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtingstainiz"))
        ret_filters += tmp_where;
    }
    //Data ingresso stalla finale
    if ( txt_vett.get("dtingstafine").isVisible() && ! txt_vett.get("dtingstafine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtingstafine"))
        ret_filters += tmp_where;
    }
    //Data uscita stalla iniziale
    if ( txt_vett.get("dtuscstainiz").isVisible() && ! txt_vett.get("dtuscstainiz").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtuscstainiz"))
        ret_filters += tmp_where;
    }
    //Data uscita stalla finale
    if ( txt_vett.get("dtuscstafine").isVisible() && ! txt_vett.get("dtuscstafine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtuscstafine"))
        ret_filters += tmp_where;
    }

    //Posizione registro iniziale
    if ( txt_vett.get("posreginiz").isVisible() && ! txt_vett.get("posreginiz").getText().isEmpty() ) {
      tmp_where = " @AND anacap_posreg >= '" + sqlText(txt_vett.get("posreginiz").getText()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("posreginiz"))
        ret_filters += tmp_where;
    }
    //Posizione registro finale
    if ( txt_vett.get("posregfine").isVisible() && ! txt_vett.get("posregfine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_posreg <= '" + sqlText(txt_vett.get("posregfine").getText()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("posregfine"))
        ret_filters += tmp_where;
    }

    //Modello 4 iniziale (uguaglianza se il campo finale non è visibile)
    if ( txt_vett.get("mod4cariniz").isVisible() && ! txt_vett.get("mod4cariniz").getText().isEmpty() ) {
      // When the final field is hidden, the initial value alone selects an exact match instead of
      // the start of a range.
      if ( txt_vett.get("mod4carfine").isVisible()  )
        tmp_where = " @AND anacap_mod4car >= '" + sqlText(txt_vett.get("mod4cariniz").getText()) +"'";
      else
        tmp_where = " @AND anacap_mod4car = '" + sqlText(txt_vett.get("mod4cariniz").getText()) +"'";

      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("mod4cariniz"))
        ret_filters += tmp_where;
    }
    //Modello 4 finale
    if ( txt_vett.get("mod4carfine").isVisible() && ! txt_vett.get("mod4carfine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_mod4car <= '" + sqlText(txt_vett.get("mod4carfine").getText()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("mod4carfine"))
        ret_filters += tmp_where;
    }

    //Abilitata a la macellazione NO
    if ( Globs.checkvisible(cmb_vett.get("abilmac"))){
      // Index 1 keeps only rows whose slaughter date still equals the default date. This is added
      // to ret_filters whatever sel_filters holds.
      if ( cmb_vett.get("abilmac").getSelectedIndex() == 1 ){
        tmp_where = " @AND anacap_dtmac = "+"'"+Globs.DEF_DATE+"'";
        WHERE += tmp_where;
        ret_filters += tmp_where;
  
      //Abilitata a la macellazione SI
      } else if ( cmb_vett.get("abilmac").getSelectedIndex() == 2 ){
        // Index 2 keeps rows with a real slaughter date. The slaughter-specific filters below
        // apply only in this branch.
        tmp_where = " @AND anacap_dtmac <> "+"'"+Globs.DEF_DATE+"'";
        WHERE += tmp_where;
        ret_filters += tmp_where;
  
        //matricola del/dei macello/macelli
        if ( txt_vett.get("anacap_matmac").isVisible() && ! txt_vett.get("anacap_matmac").getText().isEmpty() ) {
          tmp_where = " @AND anacap_matmac = '" + sqlText(txt_vett.get("anacap_matmac").getText()) +"'";
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("anacap_matmac"))
            ret_filters += tmp_where;
        }
  
        //Macello
        if ( txt_vett.get("anacap_macell").isVisible() && ! txt_vett.get("anacap_macell").getInt().equals(0) ) {
          tmp_where = " @AND anacap_macell = " + txt_vett.get("anacap_macell").getInt();
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("anacap_macell"))
            ret_filters += tmp_where;
        }
  
        //Data macellazione iniziale
        if ( txt_vett.get("dtmaciniz").isVisible() && ! txt_vett.get("dtmaciniz").getText().isEmpty() ) {
          tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() +"'";
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("dtmaciniz"))
            ret_filters += tmp_where;
        }
        //Data macellazione finale
        if ( txt_vett.get("dtmacfine").isVisible() && ! txt_vett.get("dtmacfine").getText().isEmpty() ) {
          tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() +"'";
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("dtmacfine"))
            ret_filters += tmp_where;
        }
  
        //Numero macellazione iniziale
        if ( txt_vett.get("macnuminiz").isVisible() && ! txt_vett.get("macnuminiz").getText().isEmpty() ) {
          // Here an empty text field decides whether the filter applies, and the number is then
          // written unquoted into the condition.
          tmp_where = " @AND anacap_macnum >= " + txt_vett.get("macnuminiz").getInt();
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("macnuminiz"))
            ret_filters += tmp_where;
        }
        //Numero macellazione finale
        if ( txt_vett.get("macnumfine").isVisible() && ! txt_vett.get("macnumfine").getText().isEmpty() ) {
          tmp_where = " @AND anacap_macnum <= " + txt_vett.get("macnumfine").getInt();
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("macnumfine"))
            ret_filters += tmp_where;
        }
  
        //Lotto macellazione iniziale
        if ( txt_vett.get("lotmaciniz").isVisible() && ! txt_vett.get("lotmaciniz").getText().isEmpty() ) {
          tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + sqlText(txt_vett.get("lotmaciniz").getText()) +"'");
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("lotmaciniz"))
            ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
        }
        //Lotto macellazione finale
        if ( txt_vett.get("lotmacfine").isVisible() && ! txt_vett.get("lotmacfine").getText().isEmpty() ) {
          tmp_where = " @AND anacap_lotmac <= '" + sqlText(txt_vett.get("lotmacfine").getText()) +"'";
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("lotmacfine"))
            ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
        }
      }
    }
    //filtro età minima e massima in mesi rispetto alla data di riferimento
    if ( txt_vett.get("etamin").isVisible() && ! etamin.equals(0)) {
      // Minimum age in months: an animal is at least etamin months old if it was born on or before
      // the reference date minus etamin months. With etamin 6, that is six months before dtrifer.
      Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      dtrifer_min.add(Calendar.MONTH,(-etamin));
      tmp_where = " @AND anacap_dtnasc <= '" + Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("etamin"))
        ret_filters += tmp_where;
    }
    // Maximum age works the other way round: the birth date must be on or after the reference date
    // minus etamax months.
    if ( txt_vett.get("etamax").isVisible() && ! etamax.equals(0)) {
      Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      dtrifer_max.add(Calendar.MONTH,(-etamax));
      tmp_where = " @AND anacap_dtnasc >= '" + Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("etamax"))
        ret_filters += tmp_where;
    }

    //filtro mesi di stalla minimo
    if ( txt_vett.get("mesistallamin").isVisible() && ! mesistallamin.equals(0) ) {
      // Minimum months in the stable: the entry date must be on or before the reference date minus
      // that many months.
      Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      dtrifer_min.add(Calendar.MONTH,(-mesistallamin));
      tmp_where = " @AND anacap_dtingsta <= '" + Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("mesistallamin"))
        ret_filters += tmp_where;
    }

    //filtro mesi di stalla massimo
    if ( txt_vett.get("mesistallamax").isVisible() && ! mesistallamax.equals(0)) {
      // Maximum months in the stable: the entry date must be on or after the reference date minus
      // mesistallamax months.
      Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      dtrifer_max.add(Calendar.MONTH,(-mesistallamax));
      tmp_where = " @AND anacap_dtingsta >= '" + Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("mesistallamax"))
        ret_filters += tmp_where;
    }

    //aggiungo i fixed keys
    if ( gl.fixkeys != null) {
      // Every fixed key adds one condition per operator/value pair, using the stored operator.
      // These conditions go into WHERE only, never into ret_filters.
      for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
        for(int x=0; x<tmp_vett.size();x++) {
          WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] +"'");
        }
      }
    }

    // The first placeholder becomes the WHERE keyword and every later one becomes AND. This is why
    // each condition can be written the same way regardless of order. If no filter applied, WHERE
    // stays an empty string. ret_filters is returned with its placeholders unresolved.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");

    return ret_filters;
  }

}
