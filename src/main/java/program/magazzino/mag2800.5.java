package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

public class mag2800 extends Application {


	/**
	 * Passed to the toolbar's esegui for every button except the external-program one.
	 */
	private String progname = "mag2800"; // programma

	/**
	 * Passed unchanged to the toolbar's esegui. Nothing in this class opens or closes it.
	 */
	public Connection conn = null; // connessione al DB

	/**
	 * Picks which lookup opens for the clifor range fields. Nothing in this class sets it, so it
	 * stays null unless assigned elsewhere. While null, those fields open no lookup.
	 */
	private Integer TESDOC_TYPE = null;
	
	
	public Lis_Form baseform;


	/**
	 * Toolbar listener for the report form. It opens the lookup program that matches the field
	 * with focus, in dialog mode and with empty parameters.
	 */
	private class TBListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Only the toolbar's external-program button is handled here. Every other toolbar
			// button goes to the toolbar's own esegui with this program's connection and name.
			if (e.getSource() == baseform.getToolBar().btntb_progext)
			{
				// Each filter field is found by comparing the focused component by reference with
				// the entry in txt_vett under its key. A field whose key is missing from txt_vett,
				// or whose key is misspelled, never matches. The chain stops at the first match,
				// so each field opens one lookup at most. The _iniz and _fine fields of a range
				// open the same program. Only marca and modello have a single _iniz field, and no
				// _fine field is checked for them.
				if (getCompFocus() == txt_vett.get("codepro_iniz")) 
					MyClassLoader.execPrg(context,"ges0400", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("codepro_fine")) 
					MyClassLoader.execPrg(context,"ges0400", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("doccodeiniz")) 
					MyClassLoader.execPrg(context,"ges2260", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("doccodefine")) 
					MyClassLoader.execPrg(context,"ges2260", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// The client/supplier lookup depends on TESDOC_TYPE: 0 opens ges0200 and 1
					// opens ges0300. While it is null or any other value, nothing opens for this
					// field, but focus is still restored below.
					if ( (TESDOC_TYPE != null) && (TESDOC_TYPE.equals(0)) )	 
						MyClassLoader.execPrg(context,"ges0200", "", Gest_Lancio.VISMODE_DLG); 
					else
						if ( (TESDOC_TYPE != null) && (TESDOC_TYPE.equals(1)) )	 
							MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG); 
				}
				else
				if (getCompFocus() == txt_vett.get("clifor_fine")) {
					// Same choice as for clifor_iniz, so both ends of the range open the same
					// lookup for a given TESDOC_TYPE.
					if ( (TESDOC_TYPE != null) && (TESDOC_TYPE.equals(0)) )	 
						MyClassLoader.execPrg(context,"ges0200", "", Gest_Lancio.VISMODE_DLG); 
					else
						if ( (TESDOC_TYPE != null) && (TESDOC_TYPE.equals(1)) )	 
							MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("codedep_iniz"))	 
					MyClassLoader.execPrg(context,"ges2500", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("codedep_fine")) 
					MyClassLoader.execPrg(context,"ges2500", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("catpro_1_iniz")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("catpro_1_fine")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("catpro_2_iniz")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("catpro_2_fine")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("catpro_3_iniz")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("catpro_3_fine")) 
					MyClassLoader.execPrg(context,"ges2400", "", Gest_Lancio.VISMODE_DLG);
				else				
				if (getCompFocus() == txt_vett.get("gruppo_pro_iniz"))	 
					MyClassLoader.execPrg(context,"ges2460", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2460", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) 
					MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("fornabit_1_fine")) 
					MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) 
					MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("fornabit_2_fine")) 
					MyClassLoader.execPrg(context,"ges0300", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2900", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("sconto_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2900", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("provv_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2800", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("provv_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2800", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2600", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("codiva_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2600", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("marca_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2480", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("modello_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2490", "", Gest_Lancio.VISMODE_DLG);
				
				else
				if (getCompFocus() == txt_vett.get("categ_1_iniz")) 
					MyClassLoader.execPrg(context,"ges2410", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("categ_1_fine")) 
					MyClassLoader.execPrg(context,"ges2410", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("categ_2_iniz")) 
					MyClassLoader.execPrg(context,"ges2410", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("categ_2_fine")) 
					MyClassLoader.execPrg(context,"ges2410", "", Gest_Lancio.VISMODE_DLG);
				else

				if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) 
					MyClassLoader.execPrg(context,"ges2450", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("gruppo_1_fine")) 
					MyClassLoader.execPrg(context,"ges2450", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) 
					MyClassLoader.execPrg(context,"ges2450", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("gruppo_2_fine")) 
					MyClassLoader.execPrg(context,"ges2450", "", Gest_Lancio.VISMODE_DLG);
				else

				if (getCompFocus() == txt_vett.get("zona_1_iniz")) 
					MyClassLoader.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("zona_1_fine")) 
					MyClassLoader.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("zona_2_iniz")) 
					MyClassLoader.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("zona_2_fine")) 
					MyClassLoader.execPrg(context,"ges3500", "", Gest_Lancio.VISMODE_DLG);
				else

				if (getCompFocus() == txt_vett.get("agenteiniz")) 
					MyClassLoader.execPrg(context,"ges0100", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("agentefine")) 
					MyClassLoader.execPrg(context,"ges0100", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("pagaminiz")) 
					MyClassLoader.execPrg(context,"ges3100", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("pagamfine")) 
					MyClassLoader.execPrg(context,"ges3100", "", Gest_Lancio.VISMODE_DLG);
				else

				if (getCompFocus() == txt_vett.get("destin_1_iniz")) 
					MyClassLoader.execPrg(context,"ges3300", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("destin_1_fine")) 
					MyClassLoader.execPrg(context,"ges3300", "", Gest_Lancio.VISMODE_DLG);
				else

				if (getCompFocus() == txt_vett.get("vettore_1_iniz")) 
					MyClassLoader.execPrg(context,"ges2550", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("vettore_1_fine")) 
					MyClassLoader.execPrg(context,"ges2550", "", Gest_Lancio.VISMODE_DLG);
				else
				if (getCompFocus() == txt_vett.get("vettore_2_iniz")) 
					MyClassLoader.execPrg(context,"ges2550", "", Gest_Lancio.VISMODE_DLG); 
				else
				if (getCompFocus() == txt_vett.get("vettore_2_fine")) 
					MyClassLoader.execPrg(context,"ges2550", "", Gest_Lancio.VISMODE_DLG);
				
					
				// Runs whenever the lookup button is pressed, even when the focused field matches
				// no branch. Focus goes back to the field that had it, so the result picked in the
				// opened program can land there. If no component has focus, getCompFocus() may
				// return null and this call would fail.
				getCompFocus().requestFocusInWindow();				
			}
			else
				baseform.getToolBar().esegui(context, conn, (JButton)e.getSource(), progname);
		}

	}


}
