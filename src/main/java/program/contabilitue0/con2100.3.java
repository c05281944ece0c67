package program.contabilitue0;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.componenti.MyComboBox;

public class con2100 extends Application {

  /**
   * Passed to the toolbar handler to identify this program.
   */
  private String progname = "con2100";
  public Connection conn = null;
  public Lis_Form baseform = null;

  /**
   * Handles toolbar actions for this screen. It opens a lookup program for the focused filter
   * field, or lets the toolbar run the standard command.
   */
  private class TBListener implements ActionListener {

    public void actionPerformed(ActionEvent evt) {
      // The external program button opens the lookup program that matches the focused field.
      // Fields are matched by reference against the entries in txt_vett, so a focused component
      // with no branch below opens nothing.
      if (evt.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("regdateiniz")) {
          // The start and end fields for both date and number open the same program as a dialog,
          // with an empty argument.
          MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("regdatefine")) {
          MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("regnuminiz")) {
          MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("regnumfine")) {
          MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("clifor_iniz")
            || getCompFocus() == txt_vett.get("clifor_fine")) {
          // Only combo indexes 0 and 1 open a lookup. Any other index opens nothing for the range
          // fields.
          if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() == 0) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() == 1) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }
        } else if (getCompFocus() == txt_vett.get("clifor_mm")
            || getCompFocus() == txt_vett.get("clifor_cc")
            || getCompFocus() == txt_vett.get("pconti_mm_iniz")
            || getCompFocus() == txt_vett.get("pconti_cc_iniz")
            || getCompFocus() == txt_vett.get("pconti_ss_iniz")
            || getCompFocus() == txt_vett.get("pconti_mm_fine")
            || getCompFocus() == txt_vett.get("pconti_cc_fine")
            || getCompFocus() == txt_vett.get("pconti_ss_fine")) {
          // Every part of an account code, both the single one and the start and end of the range,
          // opens the same lookup.
          MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
          // Start and end of both categories share one lookup. Groups, zones, agents, payments and
          // carriers below follow the same pattern with their own programs.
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
        } else if (getCompFocus() == txt_vett.get("agenteiniz")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("agentefine")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagaminiz")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagamfine")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }
        // Focus goes back to the field that held it when the button was pressed, whether or not a
        // program was opened for it.
        getCompFocus().requestFocusInWindow();
      } // btn esterno
      else {
        // Any other toolbar button is passed to the shared toolbar handler with this screen, its
        // connection and its program name.
        baseform
            .getToolBar().esegui(con2100.this, conn, (JButton) evt.getSource(), progname);
      }
    }
  }

}
