package program.macellazione;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

public class mac1750 extends Application {

	/**
	 * This name is passed to the standard toolbar handling.
	 */
	private String progname = "mac1750";
  public Connection conn = null;
  public Lis_Form baseform;    

// Gestione della Tool Bar
// -----------------------
private class TBListener implements ActionListener {

  @Override
  public void actionPerformed(ActionEvent ae) {
	// Only the external-program button is handled here; every other toolbar button goes to the
	// standard toolbar handling below.
	if (ae.getSource()==baseform.getToolBar().btntb_progext) {
	  // Each focused field opens the program that manages its values as a dialog; several fields
	  // share the same program.
	  if (getCompFocus() == txt_vett.get("anacap_catspec")) {
		  MyClassLoader.execPrg(context,"mac0800","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("codcapoiniz")) {
		  MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("codcapofine")) {
		  MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_matmac")) {
		  MyClassLoader.execPrg(context,"mac0200","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_macell")) {
		  MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_allevnasc")) {
		  MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_allevingr")) {
		  MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_propr")) {
		  MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_fiera")) {
		  MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("lotmaciniz")) {
		  MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("lotmacfine")) {
		  MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
	  }
	  
	  // After the dialog call, focus goes back to the field that had it, so the user can continue
	  // entering data there.
	  getCompFocus().requestFocusInWindow();
	}
	else {
	  // The cast assumes every other toolbar event comes from a JButton.
	  baseform.getToolBar().esegui(mac1750.this,conn,(JButton)ae.getSource(),progname); // toolbar standard
	}
  }
}


}
