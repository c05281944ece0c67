package program.base;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

/**
 * List program filtered by customer or supplier and by ranges of start and end codes for related
 * tables.
 */
public class lis0200 extends Application {

	// Variab.
	private String          progname   = "lis0200";
	/**
	 * Passed to the standard toolbar action together with the program name.
	 */
	public Connection       conn = null;
	
	/**
	 * Starts as customers, so the code and name ranges open ges0200 unless this is changed before
	 * the button is pressed.
	 */
	private 		 Integer CLIFOR_TYPE   = Clifor.TYPE_CLI;
	/**
	 * Must be set before any toolbar event arrives, because the listener reads its toolbar on
	 * every action.
	 */
	public   Lis_Form       baseform      = null;

	// Opens the program linked to the focused field, or runs the standard toolbar action
	private class TBListener implements ActionListener {

		public void actionPerformed(ActionEvent ev) {
			// Only the external-program button is handled here; every other source is cast to
			// JButton and handed to the standard toolbar.
			if (ev.getSource() == baseform.getToolBar().btntb_progext) {
				 // Focus is matched by identity against the components registered in txt_vett; a
				 // focused field not listed here opens nothing.
				 if ((getCompFocus() == txt_vett.get("clifor_code_iniz"))
				  || (getCompFocus() == txt_vett.get("clifor_code_fine"))
				  || (getCompFocus() == txt_vett.get("clifor_ragsoc_iniz"))
				  || (getCompFocus() == txt_vett.get("clifor_ragsoc_fine")) ) {
					
					// The code-range and name-range fields open the customer program or the
					// supplier program depending on CLIFOR_TYPE; any other value opens nothing.
					if (CLIFOR_TYPE == Clifor.TYPE_CLI)
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);

					else if (CLIFOR_TYPE == Clifor.TYPE_FOR)
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);

				 } else if (getCompFocus() == txt_vett.get("clifor_mastro"))
					MyClassLoader.execPrg(context,"ges1400","",Gest_Lancio.VISMODE_DLG);

				 else if (getCompFocus() == txt_vett.get("clifor_conto"))
						MyClassLoader.execPrg(context,"ges1400","",Gest_Lancio.VISMODE_DLG);
						
				 else if (getCompFocus() == txt_vett.get("categ_1_iniz"))
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);
								
				 else if (getCompFocus() == txt_vett.get("categ_1_fine"))
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("categ_2_iniz"))
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);
											
				 else if (getCompFocus() == txt_vett.get("categ_2_fine"))
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("gruppo_1_iniz"))				 
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("gruppo_1_fine"))				 
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("gruppo_2_iniz"))				 
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("gruppo_2_fine"))				 
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("zona_1_iniz"))				 
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("zona_1_fine"))				 
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("zona_2_iniz"))				 
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("zona_2_fine"))				 
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("agente_iniz"))				 
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("agente_fine"))				 
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);
				 
				 
				 else if (getCompFocus() == txt_vett.get("pagam_iniz"))				 
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("pagam_fine"))				 
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("docpaginiz"))				 
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("docpagfine"))				 
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("vettore_1_iniz"))				 
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("vettore_1_fine"))				 
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("vettore_2_iniz"))				 
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("vettore_2_fine"))				 
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("listin_iniz"))				 
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("listin_fine"))				 
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);
					 
				 // Focus goes back to the field that was focused when the button was pressed,
				 // whether or not a program was opened.
				 getCompFocus().requestFocusInWindow();
			}				

			// Toolbar std.
			else
				baseform.getToolBar().esegui(context, conn, (JButton)ev.getSource(), progname);
		}
	}
}
