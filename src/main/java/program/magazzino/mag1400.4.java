package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.Popup_Filter;

public class mag1400 extends Application {
// ------------------------------------------------------------------------
// Dichiarazioni
// ------------------------------------------------------------------------

  private String progname = "mag1400";
  /**
   * Passed to the toolbar handler on every non-external button press, so it must be set before
   * toolbar actions are used.
   */
  public java.sql.Connection conn = null;
  public Lis_Form baseform = null;

  /**
   * Listener Toolbar.
   * <br><br>
   * 
   */
  private class TBListener implements ActionListener {
// -----------------
// actionPerformed
// -----------------

    @Override
    public void actionPerformed(ActionEvent ev) {

      // The external-program button opens the maintenance program that belongs to the focused
      // field. Each start/end pair opens the same program, and brand, model, size and colour have
      // only a start field. When no listed field has focus, nothing is launched, but focus is
      // still returned.
      if (ev.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("codedep_iniz")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codedep_fine")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_iniz"))  {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_fine"))  {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_1_iniz"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_1_fine"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_2_iniz"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_2_fine"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_3_iniz"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_3_fine"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz"))  {
          MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_pro_fine"))  {
          MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("fornabit_1_iniz"))  {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("fornabit_1_fine"))  {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("fornabit_2_iniz"))  {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("fornabit_2_fine"))  {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("sconto_pro_fine")) {
          MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("provv_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("provv_pro_fine")) {
          MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codiva_pro_fine")) {
          MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("marca_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2480", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("modello_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2490", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("taglia_pro_iniz")) {
          MyClassLoader.execPrg(context, "tag0100", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("colore_pro_iniz")) {
          MyClassLoader.execPrg(context, "tag0200", "", Gest_Lancio.VISMODE_DLG);
        }

        // Focus goes back to the field that was focused before the program ran. If no component
        // had focus, getCompFocus() may return null and this call would throw.
        getCompFocus().requestFocusInWindow();
        
      }
      else  {
        // Every other toolbar button goes to the shared toolbar handler, which receives this
        // form's connection and program name.
        baseform.getToolBar().esegui(context, conn, ((JButton) ev.getSource()), progname);
      }

    }

  }

// -----------------------------------------------------------------------------
// UTILITY
// -----------------------------------------------------------------------------
// --------------------
// setta_filtri_anapro
// --------------------

  private static String testoSql(String testo) {
    // Single quotes are doubled because every value is inserted inside a quoted SQL literal. For
    // example, O'Neil becomes O''Neil. Null text would throw here, but every caller first checks
    // isEmpty on the same text.
    return testo.replace("'", "''");
  }

  /**
   * Builds the WHERE clause for the product and stock selection from the range fields and popup
   * filters on the form. A bound is used only when its field is visible and not empty, so hidden
   * fields never narrow the result. Every key looked up in txt_vett and btn_vett must exist, or
   * the lookup returns null and the call throws.
   */
  public String setta_filtri_anapro() {

    String popfilter = null;
    String tmp_where = Globs.DEF_STRING;

    // The product code range and its popup filter are applied only when both description bounds
    // are empty, so a description range replaces the code range instead of being combined with it.
    if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {

      if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
        // The bounds are compared as quoted strings, so ordering follows the database's text
        // ordering, not numeric order.
        tmp_where = tmp_where.concat(" @AND anapro_code >= '" + testoSql(txt_vett.get("codepro_iniz").getText()) + "'");
      }
      
      if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_code <= '" + testoSql(txt_vett.get("codepro_fine").getText()) + "'");
      }
      
      // The popup filter is read only inside this branch, so it is also ignored when either
      // description bound is set. Judging by the conditions used elsewhere, the returned fragment
      // is expected to start with its own "@AND" tag so the rewrite below can handle it.
      popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code", Popup_Filter.TYPECOL_STR);
      
      if (Globs.checkNullEmpty(popfilter) == false)
        tmp_where = tmp_where.concat(popfilter);
      
    }

    if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_descript >= '" + testoSql(txt_vett.get("descpro_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_descript <= '" + testoSql(txt_vett.get("descpro_fine").getText()) + "'");
    }

    if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND giacen_codedep >= '" + testoSql(txt_vett.get("codedep_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND giacen_codedep <= '" + testoSql(txt_vett.get("codedep_fine").getText()) + "'");
    }
    
    // The popup filter matches the deposit table's code against giacen_codedep, and it is added on
    // top of the typed range instead of replacing it.
    popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "giacen_codedep", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + testoSql(txt_vett.get("catpro_1_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + testoSql(txt_vett.get("catpro_1_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + testoSql(txt_vett.get("catpro_2_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + testoSql(txt_vett.get("catpro_2_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);

    if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + testoSql(txt_vett.get("catpro_3_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + testoSql(txt_vett.get("catpro_3_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + testoSql(txt_vett.get("gruppo_pro_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + testoSql(txt_vett.get("gruppo_pro_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + testoSql(txt_vett.get("fornabit_1_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + testoSql(txt_vett.get("fornabit_1_fine").getText()) + "'");
    }
    
    // The supplier popup is read as an integer column, while the typed bounds above are still
    // compared as quoted strings.
    popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + testoSql(txt_vett.get("fornabit_2_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + testoSql(txt_vett.get("fornabit_2_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);

    if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_sconto >= '" + testoSql(txt_vett.get("sconto_pro_iniz").getText()) + "'");
    }
      
    if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_sconto <= '" + testoSql(txt_vett.get("sconto_pro_fine").getText()) + "'");
    }

    popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_tabprovv >= '" + testoSql(txt_vett.get("provv_pro_iniz").getText()) + "'");
    }
      
    if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_tabprovv <= '" + testoSql(txt_vett.get("provv_pro_fine").getText()) + "'");
    }

    popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);

    if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_iva >= '" + testoSql(txt_vett.get("codiva_pro_iniz").getText()) + "'");
    }
      
    if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_iva <= '" + testoSql(txt_vett.get("codiva_pro_fine").getText()) + "'");
    }

    popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
      // Brand, model, size and colour have only a start field, so they are matched with equality
      // rather than a range.
      tmp_where = tmp_where.concat(" @AND anapro_marca = '" + testoSql(txt_vett.get("marca_pro_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_modello = '" + testoSql(txt_vett.get("modello_pro_iniz").getText()) + "'");
    }

    // The brand and model popup filters are read even when the matching text field is empty, and
    // they are added alongside any equality condition.
    popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("taglia_pro_iniz").isVisible() && !txt_vett.get("taglia_pro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_tabtaglia = '" + testoSql(txt_vett.get("taglia_pro_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("colore_pro_iniz").isVisible() && !txt_vett.get("colore_pro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_tabcolore = '" + testoSql(txt_vett.get("colore_pro_iniz").getText()) + "'");
    }
    
    popfilter = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code", "anapro_tabtaglia", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    popfilter = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code", "anapro_tabcolore", Popup_Filter.TYPECOL_STR);

    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    // Every condition is first tagged "@AND" so the code never has to know which filter comes
    // first; the first tag becomes WHERE and the rest become AND. With only "codedep_iniz" filled
    // in, " @AND giacen_codedep >= '01'" turns into " WHERE giacen_codedep >= '01'". When no
    // filter applies, the result stays Globs.DEF_STRING and no WHERE is added.
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    // This must run after replaceFirst, or the first tag would become AND and leave the clause
    // without WHERE. Neither call checks for the text "@AND" inside typed values, so a value
    // holding it would be rewritten too.
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    
    return tmp_where;
  
  }


}
