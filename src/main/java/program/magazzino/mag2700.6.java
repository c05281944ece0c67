package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

public class mag2700 extends Application {
	private class TBListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			// Only the toolbar's external-program button is handled here; every other toolbar
			// button is passed to the toolbar's own esegui handler with this form's connection and
			// program name.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Each branch compares the focused component by identity with a field from
				// txt_vett and opens the lookup program for that field as a dialog. Start and end
				// fields of the same range open the same program. A field with no branch here gets
				// no lookup but still gets its focus restored below.
				if (getCompFocus() == txt_vett.get("codepro_iniz"))
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codepro_fine"))
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("doccodeiniz"))
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("doccodefine"))
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// The customer/supplier field opens a different program depending on
					// TESDOC_TYPE: 0 opens ges0200 and 1 opens ges0300. When TESDOC_TYPE is null
					// or any other value, nothing is opened.
					if ((TESDOC_TYPE != null) && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else if ((TESDOC_TYPE != null) && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					// Same rule as the start field, so the end of the range always uses the same
					// lookup program as its start.
					if ((TESDOC_TYPE != null) && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else if ((TESDOC_TYPE != null) && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("causapebil"))
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codlis"))
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codedep_iniz"))
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codedep_fine"))
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_1_iniz"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_1_fine"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_2_iniz"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_2_fine"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_3_iniz"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_3_fine"))
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_pro_fine"))
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_1_iniz"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_1_fine"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_2_iniz"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_2_fine"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("sconto_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("sconto_pro_fine"))
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("provv_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("provv_pro_fine"))
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codiva_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codiva_pro_fine"))
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("marca_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2480", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("modello_pro_iniz"))
					MyClassLoader.execPrg(context, "ges2490", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("categ_1_iniz"))
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("categ_1_fine"))
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("categ_2_iniz"))
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("categ_2_fine"))
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_1_iniz"))
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_1_fine"))
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_2_iniz"))
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_2_fine"))
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("zona_1_iniz"))
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("zona_1_fine"))
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("zona_2_iniz"))
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("zona_2_fine"))
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("agenteiniz"))
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("agentefine"))
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("pagaminiz"))
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("pagamfine"))
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("destin_1_iniz"))
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("destin_1_fine"))
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("vettore_1_iniz"))
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("vettore_1_fine"))
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("vettore_2_iniz"))
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("vettore_2_fine"))
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				// Focus goes back to the field that was focused when the button was pressed, so
				// the user continues in that field after the dialog. This runs even when no branch
				// matched. It assumes getCompFocus() is not null at this point.
				getCompFocus().requestFocusInWindow();
			} else
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
		}
	}

	/**
	 * Passed to the toolbar's esegui for every button other than the external-program one.
	 */
	private String progname = "mag2700"; // nome programma

	/**
	 * Handed unchanged to the toolbar's esegui. It stays null until something else assigns it.
	 */
	public Connection conn = null; // connessione al db
	/**
	 * Chooses the lookup program for the clifor_iniz and clifor_fine fields. While it is null,
	 * those two fields open no lookup.
	 */
	private Integer TESDOC_TYPE = null;

	/**
	 * Supplies both the toolbar whose button is checked in the listener and the handler for all
	 * other buttons. It must be set before any toolbar event arrives.
	 */
	public Lis_Form baseform = null;

}
