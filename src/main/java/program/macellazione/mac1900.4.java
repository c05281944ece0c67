package program.macellazione;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

public class mac1900 extends Application {

	private String progname = "mac1900";

	public Connection conn = null;
	public Lis_Form baseform = null;

	// ----------------------------------------- Mie Action -----------------------------------------
	
	// Click Toolbar
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Only the toolbar's external-program button is handled here; every other button falls
			// through to the shared toolbar handler.
			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				// Apre il programma di gestione collegato al campo che ha il focus
				if (getCompFocus() == txt_vett.get("anacap_catspec")) {
					MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
				}
				// Both start and end capo fields open the same program, mac0100, as do the two lot
				// range fields below.
				if (getCompFocus() == txt_vett.get("codcapoiniz")) {
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("codcapofine")) {
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_matmac")) {
					MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_macell")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_allevnasc")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_allevingr")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_propr")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_fiera")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("lotmaciniz")) {
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("lotmacfine")) {
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus goes back to the field afterwards. getCompFocus() must not be null here,
				// even when no field matched.
				getCompFocus().requestFocusInWindow();
			} else {
				// The cast assumes every other toolbar source is a JButton.
				baseform.getToolBar().esegui(mac1900.this, conn, (JButton) e.getSource(),progname);
			}
		}
	}

}
