package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.componenti.MyComboBox;

/**
 * Filter form for program mag5100. The fields come in paired start/end ranges, and from the
 * focused field the toolbar can open the program linked to it.
 */
public class mag5100 extends Application {

  /**
   * Connection handed to the toolbar's esegui. It starts out null, and this class does not assign
   * it.
   */
  public Connection conn = null;
  public Lis_Form baseform;
  /**
   * Program name passed to the toolbar's esegui so that the shared toolbar actions are tied to
   * this program.
   */
  private String progname = "mag5100";

  /**
   * Toolbar listener for this filter form. It adds one action to the shared toolbar, opening the
   * program linked to the focused field, and leaves the others to the toolbar itself.
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {

      // Only the toolbar's btntb_progext button is handled here; every other toolbar button falls
      // through to the else branch and is passed to the toolbar's esegui with this program's
      // connection and name.
      if (e.getSource() == baseform.getToolBar().btntb_progext) {

        // The field that currently holds focus chooses which program to open as a dialog. Each
        // "_iniz"/"_fine" pair is the start and end of one range filter, and both ends open the
        // same program. A focused field not listed here opens nothing, but focus is still
        // requested again below.
        if (getCompFocus() == txt_vett.get("codedep_iniz"))
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codedep_fine"))
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codepro_iniz"))
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codepro_fine"))
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("doccodeiniz"))
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("doccodefine"))
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("clifor_code_iniz")
            || getCompFocus() == txt_vett.get("clifor_code_fine")
            || getCompFocus() == txt_vett.get("clifor_ragsoc_iniz")
            || getCompFocus() == txt_vett.get("clifor_ragsoc_fine")) {
          // The four customer/supplier fields are shared by both kinds of party, so the selected
          // index of the clifor_type combo decides between ges0200 and ges0300. The index is
          // compared directly with Clifor.TYPE_CLI and Clifor.TYPE_FOR, so the combo's item order
          // has to match those values. If any other index is selected, nothing is opened.
          if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_CLI.intValue())
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          else if (((MyComboBox) cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_FOR.intValue())
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codlis"))
          MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_1_iniz"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_1_fine"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_2_iniz"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_2_fine"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_3_iniz"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("catpro_3_fine"))
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz"))
          MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_pro_fine"))
          MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("fornabit_1_iniz"))
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("fornabit_1_fine"))
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("fornabit_2_iniz"))
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("fornabit_2_fine"))
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("sconto_pro_iniz"))
          MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("sconto_pro_fine"))
          MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("provv_pro_iniz"))
          MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("provv_pro_fine"))
          MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codiva_pro_iniz"))
          MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("codiva_pro_fine"))
          MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("categ_1_iniz"))
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("categ_1_fine"))
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("categ_2_iniz"))
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("categ_2_fine"))
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_1_iniz"))
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_1_fine"))
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_2_iniz"))
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("gruppo_2_fine"))
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zona_1_iniz"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zona_1_fine"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zona_2_iniz"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zona_2_fine"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("agenteiniz"))
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("agentefine"))
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("pagaminiz"))
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("pagamfine"))
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("destin_1_iniz"))
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("destin_1_fine"))
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("vettore_1_iniz"))
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("vettore_1_fine"))
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("vettore_2_iniz"))
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("vettore_2_fine"))
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zonadest_iniz"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("zonadest_fine"))
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);

        // Focus goes back to the field that chose the program, so after the dialog is used the
        // user is back on the same filter field. This relies on getCompFocus() still returning a
        // component at this point, because it is called here without a check.
        getCompFocus().requestFocusInWindow();

      } else
        baseform.getToolBar().esegui(context, conn, (JButton) e.getSource(), progname);
    }
  }

}
