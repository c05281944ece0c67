package program.macellazione;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

public class mac2150
  extends Application
{

  private String progname = "mac2150";

  public Connection conn = null;

  public Lis_Form baseform;

  /**
   * Routes toolbar button presses; the external program button is handled here and the rest are
   * delegated.
   */
  private class TBListener
    implements ActionListener
  {

    public void actionPerformed(ActionEvent evt)
    {
      // The external program button opens the lookup program that belongs to the focused field
      if (evt.getSource() == baseform.getToolBar().btntb_progext)
      {
        // The checks are separate ifs compared by identity against the focused component, so at
        // most one lookup opens, and none when another field has focus.
        if (getCompFocus() == txt_vett.get("anacap_catspec"))
        {
          MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
        }
        // Start and end of a range, whether head codes or lots, open the same lookup program.
        if (getCompFocus() == txt_vett.get("codcapoiniz"))
        {
          MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("codcapofine"))
        {
          MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_matmac"))
        {
          MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_macell"))
        {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_allevnasc"))
        {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_allevingr"))
        {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_propr"))
        {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("anacap_fiera"))
        {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("lotmaciniz"))
        {
          MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("lotmacfine"))
        {
          MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        }
        // Focus goes back to the field that was focused before the lookup ran, so the user can
        // keep typing there; this runs even when no field matched.
        getCompFocus().requestFocusInWindow();
      }
      else
      {
        // Every other toolbar button is handed to the shared toolbar handler with this program's
        // connection and name.
        baseform.getToolBar().esegui(mac2150.this, conn, (JButton)evt.getSource(), progname);
      }
    }
  }
}
