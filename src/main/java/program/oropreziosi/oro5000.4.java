package program.oropreziosi;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

/**
 * Report/selection program whose form holds start and end range fields (codes, categories, groups,
 * zones, agents, carriers and so on), each paired with a lookup program opened from the toolbar.
 */
public class oro5000 extends Application {

	/**
	 * Program name handed to the toolbar actions, so it must match the name this program is
	 * registered under.
	 */
	private String progname = ("oro5000");
	/**
	 * Null until set; it is passed unchanged to the toolbar on every non-lookup button.
	 */
	public Connection conn = null;
	/**
	 * Must be assigned before any toolbar event arrives, since the listener reads its toolbar on
	 * every event.
	 */
	public Lis_Form baseform = null;
	

	

	

	// Toolbar listener: the external-program button opens the lookup program for the field that has focus
	private class TBListener implements ActionListener{
		
		/**
		 * Lookups open in dialog mode with an empty parameter string, so the called program gets
		 * no pre-filled value from the focused field.
		 */
		@Override
		public void actionPerformed( ActionEvent ev ) 
		{ 
			// Only the external-program button is handled here; every other toolbar button is
			// passed to the toolbar's own handler. The check is by object identity, so it works
			// only while btntb_progext is the same instance placed on the toolbar.
			if ( ev.getSource() == baseform.getToolBar().btntb_progext ) 
			{ 
				// Each field is matched by reference against the component stored in txt_vett
				// under its key. A key missing from txt_vett yields null, which never equals a
				// focused component, so that branch is silently skipped.
				if ( getCompFocus() == txt_vett.get("codepro_iniz"))			
					MyClassLoader.execPrg( context , "ges0400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("codepro_fine"))			
					MyClassLoader.execPrg( context , "ges0400" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( ( getCompFocus() == txt_vett.get("clifor_iniz")) || ( getCompFocus() == txt_vett.get("clifor_fine")) )			
					MyClassLoader.execPrg( context , "ges0200" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("codlis"))			
					MyClassLoader.execPrg( context , "ges5500" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("codedep_iniz"))			
					MyClassLoader.execPrg( context , "ges2500" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("codedep_fine"))			
					MyClassLoader.execPrg( context , "ges2500" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("catpro_1_iniz"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("catpro_1_fine"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("catpro_2_iniz"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("catpro_2_fine"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("catpro_3_iniz"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("catpro_3_fine"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("gruppo_pro_iniz"))			
					MyClassLoader.execPrg( context , "ges2460" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("gruppo_pro_fine"))			
					MyClassLoader.execPrg( context , "ges2460" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("fornabit_1_iniz"))			
					MyClassLoader.execPrg( context , "ges0300" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("fornabit_1_fine"))			
					MyClassLoader.execPrg( context , "ges0300" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("fornabit_2_iniz"))			
					MyClassLoader.execPrg( context , "ges0300" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("fornabit_2_fine"))			
					MyClassLoader.execPrg( context , "ges0300" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("sconto_pro_iniz"))			
					MyClassLoader.execPrg( context , "ges2900" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("sconto_pro_fine"))			
					MyClassLoader.execPrg( context , "ges2900" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("provv_pro_iniz"))			
					MyClassLoader.execPrg( context , "ges2800" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("provv_pro_fine"))			
					MyClassLoader.execPrg( context , "ges2800" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("codiva_pro_iniz"))			
					MyClassLoader.execPrg( context , "ges2600" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("codiva_pro_fine"))			
					MyClassLoader.execPrg( context , "ges2600" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("categ_1_iniz"))			
					MyClassLoader.execPrg( context , "ges2410" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("categ_1_fine"))			
					MyClassLoader.execPrg( context , "ges2410" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("categ_2_iniz"))			
					MyClassLoader.execPrg( context , "ges2410" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("categ_2_fine"))			
					MyClassLoader.execPrg( context , "ges2410" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				
				else if ( getCompFocus() == txt_vett.get("gruppo_1_iniz"))			
					MyClassLoader.execPrg( context , "ges2450" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("gruppo_1_fine"))			
					MyClassLoader.execPrg( context , "ges2450" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("gruppo_2_iniz"))			
					MyClassLoader.execPrg( context , "ges2450" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("gruppo_2_fine"))			
					MyClassLoader.execPrg( context , "ges2450" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("zona_1_iniz"))			
					MyClassLoader.execPrg( context , "ges3500" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("zona_1_fine"))			
					MyClassLoader.execPrg( context , "ges3500" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("zona_2_iniz"))			
					MyClassLoader.execPrg( context , "ges3500" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("zona_2_fine"))			
					MyClassLoader.execPrg( context , "ges3500" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("agenteiniz"))			
					MyClassLoader.execPrg( context , "ges0100" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("agentefine"))			
					MyClassLoader.execPrg( context , "ges0100" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("pagaminiz"))			
					MyClassLoader.execPrg( context , "ges3100" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("pagamfine"))			
					MyClassLoader.execPrg( context , "ges3100" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("destin_1_iniz"))			
					MyClassLoader.execPrg( context , "ges3300" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("destin_1_fine"))			
					MyClassLoader.execPrg( context , "ges3300" , "" ,Gest_Lancio.VISMODE_DLG );
				
				else if ( getCompFocus() == txt_vett.get("vettore_1_iniz"))			
					MyClassLoader.execPrg( context , "ges2550" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("vettore_1_fine"))			
					MyClassLoader.execPrg( context , "ges2550" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("vettore_2_iniz"))			
					MyClassLoader.execPrg( context , "ges2550" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("vettore_2_fine"))			
					MyClassLoader.execPrg( context , "ges2550" , "" ,Gest_Lancio.VISMODE_DLG );
				
				
				// Runs after any lookup dialog, and also when the focused field has no lookup, so
				// focus returns to the field the user was editing; if no component has focus,
				// getCompFocus() may return null and this call would throw.
				getCompFocus().requestFocusInWindow();
			} 
			else {
				// The connection and program name are passed so the toolbar can act on this
				// program's data. The cast assumes every source reaching this listener is a
				// JButton; any other source would raise ClassCastException.
				baseform.getToolBar().esegui( context , conn , (JButton)ev.getSource() , progname );
			}
		}
	}


	
}
