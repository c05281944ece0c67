package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.componenti.MyComboBox;

public class lis5500 extends Application {

	/**
	 * This name is passed to the toolbar for every button other than the external one.
	 */
	private String progname = "lis5500";
	public Connection conn = null;
	public Lis_Form baseform = null;

	/*
	 * Toolbar listener: the "external program" button opens the companion program
	 * for the field that has focus; every other button goes to the toolbar.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			// The button is matched by reference on the current toolbar instance, so baseform must
			// be set before any toolbar event arrives.
			if (evt.getSource() == baseform.getToolBar().btntb_progext) {
				// Fields are matched by identity against the components in txt_vett, so the keys
				// must match the names they were registered under; an unknown key yields no match
				// and no program opens.
				if (getCompFocus() == txt_vett.get("listin_code")) 
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codepro_iniz")) 
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codepro_fine")) 
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("clifor_iniz") || 
						 getCompFocus() == txt_vett.get("clifor_fine")) {
					// Index 3 of the list type selects suppliers instead of customers
					int clifor_type = Clifor.TYPE_CLI;
					// The cast assumes listin_type is a MyComboBox; any other component type
					// throws ClassCastException here.
					MyComboBox cb = (MyComboBox) cmb_vett.get("listin_type");
					// Any other selected index, including -1 when nothing is selected, keeps the
					// customer type, so only index 3 opens the supplier program.
					if (cb.getSelectedIndex() == 3) clifor_type = Clifor.TYPE_FOR;
					// The type is boxed while the local is an int, so the comparison unboxes with
					// intValue to compare values rather than references.
					if (clifor_type == Clifor.TYPE_CLI.intValue()) 
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
						else if (clifor_type == Clifor.TYPE_FOR.intValue()) 
							MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("catpro_1_iniz")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_1_fine")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_2_iniz")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_2_fine")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_3_iniz")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("catpro_3_fine")) 
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2460","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2460","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) 
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_1_fine")) 
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) 
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("fornabit_2_fine")) 
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2900","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("sconto_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2900","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("provv_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2800","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("provv_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2800","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2600","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codiva_pro_fine")) 
					MyClassLoader.execPrg(context,"ges2600","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("marca_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2480","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("modello_pro_iniz")) 
					MyClassLoader.execPrg(context,"ges2490","",Gest_Lancio.VISMODE_DLG);
				
				// Focus goes back to the field that had it, since the companion dialog takes focus
				// when it opens; with no matching field nothing opens and the call only
				// re-focuses.
				getCompFocus().requestFocusInWindow(); 
			} else 
				baseform.getToolBar().esegui(context,conn,(JButton) evt.getSource(),progname);
		}
	}

}
