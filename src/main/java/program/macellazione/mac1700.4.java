package program.macellazione;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

/**
 * Form for mac1700; toolbar actions are routed through TBListener, and every button except
 * btntb_progext goes to the shared toolbar handler.
 */
public class mac1700 extends Application {

  private String progname = "mac1700";
  public Connection conn = null;
  public Lis_Form baseform = null;

  private class TBListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
          // Opens the lookup program that belongs to the focused field
          if (getCompFocus() == txt_vett.get("anacap_catspec")) {
            MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("codcapoiniz")) {
            // The initial and final code fields, and the initial and final lot fields, all open
            // the same program, mac0100.
            MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("codcapofine")) {
            MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_matmac")) {
            MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_macell")) {
            // The slaughterhouse, birth farm, entry farm, owner and fair fields all share the
            // ges0300 lookup.
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_allevnasc")) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_allevingr")) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_propr")) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_fiera")) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_clivivo")) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("lotmaciniz")) {
            MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("lotmacfine")) {
            MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
          }
          // Focus goes back to the field that was focused when the button was pressed, even when
          // no lookup program matched it.
          getCompFocus().requestFocusInWindow();
      } else {
          // Every other toolbar button is passed to the shared toolbar logic, along with this
          // form, its connection and the program name.
          baseform.getToolBar().esegui(mac1700.this, conn, (JButton) event.getSource(), progname);
      }
    }
  }

}
