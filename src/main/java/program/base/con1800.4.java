package program.base;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.componenti.MyComboBox;

/**
 * Holds the connection and the base form that the toolbar listener needs in order to run the
 * standard toolbar actions under this program's name.
 */
public class con1800 extends Application {
	private String progname = "con1800";
	public Connection conn = null;
	public Lis_Form baseform = null;

	// Il pulsante dei programmi esterni apre la tabella collegata al campo che ha il focus
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Only the external-programs button is handled here. Any other toolbar button goes to
			// the toolbar's standard esegui with this program's name.
			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				// Fields are matched by reference against the components in txt_vett, so a key
				// missing from txt_vett yields null and never matches the focused field.
				if (getCompFocus() == txt_vett.get("clifor_iniz") 
						|| getCompFocus() == txt_vett.get("clifor_fine")
						|| getCompFocus() == txt_vett.get("ragsoc_iniz")
						|| getCompFocus() == txt_vett.get("ragsoc_fine")
						|| getCompFocus() == txt_vett.get("ragcom_iniz")
						|| getCompFocus() == txt_vett.get("ragcom_fine")
						|| getCompFocus() == txt_vett.get("ragprv_iniz")
						|| getCompFocus() == txt_vett.get("ragprv_fine")) {
					// Index 0 of the tipoconto combo opens ges0200, and any other index opens
					// ges0300, for the account-code and company-name range fields.
					if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() == 0) {
						MyClassLoader.execPrg(
								context,"ges0200", "",
								Gest_Lancio.VISMODE_DLG);
					} else {
						MyClassLoader.execPrg(
								context,"ges0300", "",
								Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("clifor_mm") 
						|| getCompFocus() == txt_vett.get("clifor_cc")
						|| getCompFocus() == txt_vett.get("pconti_mm_iniz")
						|| getCompFocus() == txt_vett.get("pconti_cc_iniz")
						|| getCompFocus() == txt_vett.get("pconti_ss_iniz")
						|| getCompFocus() == txt_vett.get("pconti_mm_fine")
						|| getCompFocus() == txt_vett.get("pconti_cc_fine")
						|| getCompFocus() == txt_vett.get("pconti_ss_fine")) {
					MyClassLoader
					.execPrg(context,"ges1400", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("regdateiniz")) {
					MyClassLoader.execPrg(context,
							"con0000", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("regdatefine")) {
					MyClassLoader.execPrg(context,
							"con0000", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("regnuminiz")) {
					MyClassLoader.execPrg(context,
							"con0000", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("regnumfine")) {
					MyClassLoader.execPrg(context,
							"con0000", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("bancaccred")) {
					MyClassLoader.execPrg(context,
							"ges2100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context,
							"ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context,
							"ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context,
							"ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context,
							"ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader
					.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader
					.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader
					.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader
					.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agenteiniz")) {
					MyClassLoader.execPrg(context,
							"ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context,
							"ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagaminiz")) {
					MyClassLoader.execPrg(context,
							"ges3100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context,
							"ges3100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context,
							"ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context,
							"ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context,
							"ges2550", "", Gest_Lancio.VISMODE_DLG);
				}
				// Runs after any of the branches above, or after none of them, so focus returns to
				// the field that was active when the button was pressed. If nothing holds the
				// focus this call fails.
				getCompFocus().requestFocusInWindow();
			} else
				baseform.getToolBar().esegui(context,conn, (JButton) e.getSource(), progname);
		}
	}
}
