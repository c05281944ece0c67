package program.vuoti;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

public class vuo1400 extends Application {

  // VARIABILI

  private String progname = "vuo1400";
  public Connection conn = null;
  public Lis_Form baseform = null;

  // FUNZIONI

  public String setta_filtri_movmag() {
    String tmp_where = Globs.DEF_STRING;
    if (Globs.checkvisible(txt_vett.get("doccodeiniz"))) {
      if (!txt_vett.get("doccodeiniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_code >= '" + quoteText(txt_vett.get("doccodeiniz").getText()) + "'");
      }
    }
    if (Globs.checkvisible(txt_vett.get("doccodefine"))) {
      if (!txt_vett.get("doccodefine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_code <= '" + quoteText(txt_vett.get("doccodefine").getText()) + "'");
      }
    }
    // The date bounds are always added as the literal markers ###DATAINIZ### and ###DATAFINE###.
    // They are left in the returned string unreplaced, so whoever runs the query has to substitute
    // them.
    tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");
    tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");
    if (Globs.checkvisible(txt_vett.get("docnuminiz"))) {
      if (!txt_vett.get("docnuminiz").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND movmag_num >= " + txt_vett.get("docnuminiz").getInt());
      }
    }
    if (Globs.checkvisible(txt_vett.get("docnumfine"))) {
      if (!txt_vett.get("docnumfine").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND movmag_num <= " + txt_vett.get("docnumfine").getInt());
      }
    }
    if (Globs.checkvisible(txt_vett.get("docgroupiniz"))) {
      if (!txt_vett.get("docgroupiniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_group >= '" + quoteText(txt_vett.get("docgroupiniz").getText()) + "'");
      }
    }
    if (Globs.checkvisible(txt_vett.get("docgroupfine"))) {
      if (!txt_vett.get("docgroupfine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_group <= '" + quoteText(txt_vett.get("docgroupfine").getText()) + "'");
      }
    }
    // Always present, so the output holds at least this clause and the soggetto type even when
    // every range field is blank.
    tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");
    // The product code range only counts when both description bounds are empty. As soon as either
    // description bound is filled, the search moves to the description range and any entered codes
    // are ignored.
    if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
      // Unlike the document fields above, this block and the ones after it test isVisible directly
      // rather than Globs.checkvisible.
      if (txt_vett.get("codepro_iniz").isVisible()) {
        if (!txt_vett.get("codepro_iniz").getText().isEmpty()) {
          tmp_where = tmp_where.concat(" @AND movmag_vuoticode >= '" + quoteText(txt_vett.get("codepro_iniz").getText()) + "'");
        }
      }
      if (txt_vett.get("codepro_fine").isVisible()) {
        if (!txt_vett.get("codepro_fine").getText().isEmpty()) {
          tmp_where = tmp_where.concat(" @AND movmag_vuoticode <= '" + quoteText(txt_vett.get("codepro_fine").getText()) + "'");
        }
      }
    }
    if (txt_vett.get("descpro_iniz").isVisible()) {
      if (!txt_vett.get("descpro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_descpro >= '" + quoteText(txt_vett.get("descpro_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("descpro_fine").isVisible()) {
      if (!txt_vett.get("descpro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_descpro <= '" + quoteText(txt_vett.get("descpro_fine").getText()) + "'");
      }
    }
    // The selected combo index goes straight in as the numeric type. This ties the order of the
    // combo items to the values stored in movmag_typesogg.
    tmp_where = tmp_where.concat(" @AND movmag_typesogg = " + cmb_vett.get("causmag_typesogg").getSelectedIndex());
    if (txt_vett.get("clifor_iniz").isVisible()) {
      if (!txt_vett.get("clifor_iniz").getInt().equals(0)) {
        // Numeric bounds are concatenated without quotes. getInt supplies the value, so only an
        // integer text reaches the SQL here.
        tmp_where = tmp_where.concat(" @AND movmag_cliforcode >= " + txt_vett.get("clifor_iniz").getInt());
      }
    }
    if (txt_vett.get("clifor_fine").isVisible()) {
      if (!txt_vett.get("clifor_fine").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND movmag_cliforcode <= " + txt_vett.get("clifor_fine").getInt());
      }
    }
    if (txt_vett.get("categ_1_iniz").isVisible()) {
      if (!txt_vett.get("categ_1_iniz").getText().isEmpty()) {
        // The clifor_* columns are not in the movement table's naming. The query this filter is
        // attached to has to join the customer or supplier data, or these clauses will fail.
        tmp_where = tmp_where.concat(" @AND clifor_categ_1 >= '" + quoteText(txt_vett.get("categ_1_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("categ_1_fine").isVisible()) {
      if (!txt_vett.get("categ_1_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_categ_1 <= '" + quoteText(txt_vett.get("categ_1_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("categ_2_iniz").isVisible()) {
      if (!txt_vett.get("categ_2_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_categ_2 >= '" + quoteText(txt_vett.get("categ_2_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("categ_2_fine").isVisible()) {
      if (!txt_vett.get("categ_2_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_categ_2 <= '" + quoteText(txt_vett.get("categ_2_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("gruppo_1_iniz").isVisible()) {
      if (!txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_gruppo_1 >= '" + quoteText(txt_vett.get("gruppo_1_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("gruppo_1_fine").isVisible()) {
      if (!txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_gruppo_1 <= '" + quoteText(txt_vett.get("gruppo_1_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("gruppo_2_iniz").isVisible()) {
      if (!txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_gruppo_2 >= '" + quoteText(txt_vett.get("gruppo_2_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("gruppo_2_fine").isVisible()) {
      if (!txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_gruppo_2 <= '" + quoteText(txt_vett.get("gruppo_2_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("zona_1_iniz").isVisible()) {
      if (!txt_vett.get("zona_1_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_zona >= '" + quoteText(txt_vett.get("zona_1_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("zona_1_fine").isVisible()) {
      if (!txt_vett.get("zona_1_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_zona <= '" + quoteText(txt_vett.get("zona_1_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("zona_2_iniz").isVisible()) {
      if (!txt_vett.get("zona_2_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_zonasub >= '" + quoteText(txt_vett.get("zona_2_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("zona_2_fine").isVisible()) {
      if (!txt_vett.get("zona_2_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_zonasub <= '" + quoteText(txt_vett.get("zona_2_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("agente_iniz").isVisible()) {
      if (!txt_vett.get("agente_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codage >= '" + quoteText(txt_vett.get("agente_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("agente_fine").isVisible()) {
      if (!txt_vett.get("agente_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codage <= '" + quoteText(txt_vett.get("agente_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("pagam_iniz").isVisible()) {
      if (!txt_vett.get("pagam_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codpag >= '" + quoteText(txt_vett.get("pagam_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("pagam_fine").isVisible()) {
      if (!txt_vett.get("pagam_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codpag <= '" + quoteText(txt_vett.get("pagam_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("vettore_1_iniz").isVisible()) {
      if (!txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codvet_1 >= '" + quoteText(txt_vett.get("vettore_1_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("vettore_1_fine").isVisible()) {
      if (!txt_vett.get("vettore_1_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codvet_1 <= '" + quoteText(txt_vett.get("vettore_1_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("vettore_2_iniz").isVisible()) {
      if (!txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codvet_2 >= '" + quoteText(txt_vett.get("vettore_2_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("vettore_2_fine").isVisible()) {
      if (!txt_vett.get("vettore_2_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codvet_2 <= '" + quoteText(txt_vett.get("vettore_2_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("listin_iniz").isVisible()) {
      if (!txt_vett.get("listin_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codlis >= '" + quoteText(txt_vett.get("listin_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("listin_fine").isVisible()) {
      if (!txt_vett.get("listin_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codlis <= '" + quoteText(txt_vett.get("listin_fine").getText()) + "'");
      }
    }
    // Every clause is first added with the placeholder "@AND", so no clause has to know whether it
    // comes first. Here the first one becomes "WHERE" and the rest become "AND". The result always
    // starts with a space, for example " WHERE movmag_typemov = 0 AND movmag_typesogg = 1". If
    // clauses were ever made optional so that none were added, the method would return the empty
    // default.
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    // This must run after replaceFirst. Swapping the two would turn every placeholder into "AND"
    // and leave the filter without a WHERE.
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    return tmp_where;
  }

  /**
   * Builds the filter on product master data joined with the giavuo table. It reuses the product
   * and clifor fields with the same empty-means-skip and 0-means-skip rules as
   * setta_filtri_movmag, but has no date or document clauses.
   */
  public String setta_filtri_anapro() {
    String tmp_where = Globs.DEF_STRING;
    // Same rule as the movements filter: the code range applies only when no description bound is
    // given.
    if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
      if (txt_vett.get("codepro_iniz").isVisible()) {
        if (!txt_vett.get("codepro_iniz").getText().isEmpty()) {
          tmp_where = tmp_where.concat(" @AND anapro_code >= '" + quoteText(txt_vett.get("codepro_iniz").getText()) + "'");
        }
      }
      if (txt_vett.get("codepro_fine").isVisible()) {
        if (!txt_vett.get("codepro_fine").getText().isEmpty()) {
          tmp_where = tmp_where.concat(" @AND anapro_code <= '" + quoteText(txt_vett.get("codepro_fine").getText()) + "'");
        }
      }
    }
    if (txt_vett.get("descpro_iniz").isVisible()) {
      if (!txt_vett.get("descpro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_descript >= '" + quoteText(txt_vett.get("descpro_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("descpro_fine").isVisible()) {
      if (!txt_vett.get("descpro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_descript <= '" + quoteText(txt_vett.get("descpro_fine").getText()) + "'");
      }
    }
    // Always added, so the result is never empty and always begins with " WHERE giavuo_codetype =
    // ..." when no earlier clause was added.
    tmp_where = tmp_where.concat(" @AND giavuo_codetype = " + cmb_vett.get("causmag_typesogg").getSelectedIndex());
    if (txt_vett.get("clifor_iniz").isVisible()) {
      if (!txt_vett.get("clifor_iniz").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND giavuo_cliforcode >= " + txt_vett.get("clifor_iniz").getInt());
      }
    }
    if (txt_vett.get("clifor_fine").isVisible()) {
      if (!txt_vett.get("clifor_fine").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND giavuo_cliforcode <= " + txt_vett.get("clifor_fine").getInt());
      }
    }
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    return tmp_where;
  }

  /**
   * Doubles single quotes so that a value can sit inside a '...' SQL literal. For example, O'Brien
   * becomes O''Brien. A null value stays null, and concatenating that null would put the text
   * "null" in the clause.
   */
  private static String quoteText(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  // LISTENERS

  private class TBListener implements ActionListener {

    /**
     * The external-program button opens a lookup program chosen by which range field currently has
     * focus. The start and end field of each pair open the same program. All other toolbar buttons
     * go to the form's default handler.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("clifor_iniz")) {
          MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("clifor_fine")) {
          MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codepro_fine")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("agente_iniz")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("agente_fine")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagam_iniz")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagam_fine")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("docpaginiz")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("docpagfine")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("listin_iniz")) {
          MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("listin_fine")) {
          MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
        }
        // Returns focus to the field that was active, so that a value picked in the lookup dialog
        // can be entered there. This is also reached when no field matched, and it assumes
        // getCompFocus() is not null.
        getCompFocus().requestFocusInWindow();
      } else {
        // Any other toolbar button goes to the shared toolbar logic, which receives this program's
        // name, its connection and the button that was pressed.
        baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
      }
    }

  }

}
