package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

@SuppressWarnings("serial")
public class  mag2020 extends Application {
	/**
	 * Passed as the program name to the toolbar's esegui, so toolbar actions that are not handled
	 * here are attributed to this program.
	 */
	private String progname = "mag2020";
	public Connection conn = null;
	/**
	 * Starts as null, and only the values 0 and 1 choose a lookup program for the clifor fields.
	 * Any other value leaves those fields with no lookup.
	 */
	private Integer TESDOC_TYPE = null;
	public Lis_Form baseform = null;

	// ascoltatore dei toolbar button
	private class TBListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent event){

			// Sources are compared by reference. Only the btntb_progext button is handled here,
			// and every other toolbar button goes to the generic esegui path.
			if (event.getSource()==baseform.getToolBar().btntb_progext) {

				// apre in finestra di dialogo il programma di gestione legato al campo che ha il focus
				if (getCompFocus() == txt_vett.get("codedep_iniz")) {
					// Every lookup opens in dialog mode with an empty parameter string, so the
					// called program does not receive the focused field's current value.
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
					// The customer/supplier lookup depends on TESDOC_TYPE: 0 opens ges0200 and 1
					// opens ges0300. With null or any other value nothing is opened, but focus is
					// still restored below.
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
				} else if (getCompFocus() == txt_vett.get("protfile")) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("protsscc")) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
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
				} else if (getCompFocus() == txt_vett.get("zonadest_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zonadest_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				}

				// Returns focus to the field that had it before the button press, so the user can
				// keep typing after the dialog. This depends on getCompFocus() being non-null,
				// which this method does not check.
				getCompFocus().requestFocusInWindow();

			} else {
				// The cast assumes every other event source this listener receives is a JButton.
				// Any other component would throw ClassCastException here.
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			}
		}
	}

}
