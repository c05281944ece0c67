package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

public class mag5600 extends Application {

  private String progname = "mag5600";
  public Connection conn = null;
  public Lis_Form baseform = null;
  /**
   * Selects which lookup the clifor fields open, 0 or 1; a null leaves those fields without a
   * lookup.
   */
  private Integer TESDOC_TYPE = null;

  /*
   * Toolbar listener: the external-program button opens the lookup program
   * that matches the field that has focus; other buttons go to the toolbar.
   */
  private class TBListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent event) {
      // Only the external-program button is handled here; it is matched by reference to the
      // toolbar's btntb_progext. Any other button falls through to the toolbar's own esegui
      // handling.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {

        // Fields are matched by identity against the entries in txt_vett, so a field that is
        // missing from the map compares against null and never matches. The first matching branch
        // wins. Each "_iniz"/"_fine" (or "iniz"/"fine") pair opens the same lookup program,
        // because both ends of a range take the same kind of code.
        if (getCompFocus() == txt_vett.get("codedep_iniz")) {
          // Every lookup starts with an empty parameter string in dialog mode (VISMODE_DLG).
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codedep_fine")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codepro_fine")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("doccodefine")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
          // The customer/supplier lookup depends on TESDOC_TYPE: 0 opens ges0200 and 1 opens
          // ges0300. A null or any other value opens nothing, but focus is still restored below.
          if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }
        } else if (getCompFocus() == txt_vett.get("clifor_fine")) {
          if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }

        } else if (getCompFocus() == txt_vett.get("catpro_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("catpro_1_fine")) {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("catpro_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("catpro_2_fine")) {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("catpro_3_iniz")) {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("catpro_3_fine")) {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) {
          MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) {
          // The supplier fields always open ges0300, whatever TESDOC_TYPE holds. This is the same
          // program the clifor fields use when TESDOC_TYPE is 1.
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("fornabit_1_fine")) {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("fornabit_2_fine")) {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("sconto_pro_fine")) {
          MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("provv_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("provv_pro_fine")) {
          MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);

        } else if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codiva_pro_fine")) {
          MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);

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

        } else if (getCompFocus() == txt_vett.get("agenteiniz")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("agentefine")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagaminiz")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagamfine")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }
        // Focus goes back to the same field after the lookup is launched. getCompFocus() is called
        // again here and is not checked for null. If no component has focus when the button is
        // pressed, this line throws.
        getCompFocus().requestFocusInWindow();
      } else {
        // The event source is cast to JButton, so this listener must only be registered on JButton
        // components.
        baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
      }
    }
  }
}
