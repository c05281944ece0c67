package program.effetti;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

public class eff9000 extends Application {

	/**
	 * Identifies this program to the toolbar when a button is handled.
	 */
	private String progname = "eff9000";

	/**
	 * Passed as-is to the toolbar actions; it is still null unless set before a button is pressed.
	 */
	public Connection conn = null;

	public Lis_Form baseform = null;

	/*
	 * Toolbar listener: the external-program button opens the lookup program that fits
	 * the field with focus; every other button is handed to the toolbar itself.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// The button is compared by reference, so only the exact btntb_progext instance of
			// this form's toolbar takes this path.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Field keys come in start/end pairs ("iniz"/"fine") and both ends of a pair open
				// the same lookup, so a new range field needs two branches. The three effect and
				// document code fields share one lookup program.
				if (getCompFocus() == txt_vett.get("effcodeiniz")) {
					// Lookups open in dialog mode with an empty argument, so no field value is
					// passed in.
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("effcodefine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodefine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("effett_bancadis")) {
					MyClassLoader.execPrg(context, "ges2100", "", Gest_Lancio.VISMODE_DLG);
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
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				}

				// Runs after every branch, including when the focused field matches none of the
				// keys, so focus goes back to the field the lookup was opened from. If
				// getCompFocus() returns null, this line throws.
				getCompFocus().requestFocusInWindow();

			} else {
				// The cast assumes every other action source is a JButton; any other component on
				// this listener would throw ClassCastException. progname is passed so the toolbar
				// knows which program is acting.
				baseform.getToolBar().esegui(eff9000.this, conn, (JButton) event.getSource(), progname);
			}

		}

	}

}
