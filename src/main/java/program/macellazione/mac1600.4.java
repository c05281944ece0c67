package program.macellazione;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

public class mac1600 extends Application {

  /**
   * Name passed to the toolbar handler for this program's commands.
   */
  private String progname = "mac1600";
  public Connection conn = null;
  public Lis_Form baseform;

  /*
   * Toolbar click handling: opens the related program for the field that has focus,
   * or passes other toolbar clicks on to the toolbar.
   */
  private class TBListener implements ActionListener{
    public void actionPerformed(ActionEvent ev) {
      if (ev.getSource() == baseform.getToolBar().btntb_progext) {
           // Each check compares the focused component by identity with the field stored under
           // that key; several fields may share one target program, and at most one check matches.
           if (getCompFocus() == txt_vett.get("anacap_catspec")) { MyClassLoader.execPrg(context,"mac0800","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("codcapoiniz")) { MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("codcapofine")) { MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_matmac")) { MyClassLoader.execPrg(context,"mac0200","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_macell")) { MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_allevnasc")) { MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_allevingr")) { MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_propr")) { MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("anacap_fiera")) { MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("lotmaciniz")) { MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG); }
           if (getCompFocus() == txt_vett.get("lotmacfine")) { MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG); }
           // After any launched dialog closes, focus goes back to the field that had it, so
           // editing continues where it left off; this runs even when no field matched.
           getCompFocus().requestFocusInWindow();
      }
      else
        baseform.getToolBar().esegui(mac1600.this,conn,(JButton) ev.getSource(),
                                   progname);
    }
  }

}
