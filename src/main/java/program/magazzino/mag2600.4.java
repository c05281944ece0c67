package program.magazzino;
import java.awt.Component;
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

public class mag2600 extends Application {

   private String progname = "mag2600";
   public Connection conn = null;
   /**
    * Decides which list the clifor fields open: 1 means suppliers, 2 means none, and any other
    * non-null value means customers.
    */
   private Integer TESDOC_TYPE = null;
   
	//baseform: il form base della lista
	public Lis_Form baseform = null;

   
   
   /**
    * TBListener()
	 *
	 * Listener per i bottoni della toolbar
    */
	private class TBListener implements ActionListener {

		/**
		 * Handles toolbar clicks. It needs baseform to be set before any button is pressed,
		 * because getToolBar() is called on it at once.
		 */
		public void actionPerformed(ActionEvent ae) {

			// The external-program button opens the lookup list that fits the field holding focus.
			// Every other toolbar button falls through to the standard toolbar handling.
			if (ae.getSource() == baseform.getToolBar().btntb_progext) {

				// Fields are matched by identity against the components stored in txt_vett under
				// each key. A key missing from txt_vett yields null, which never equals a focused
				// component.
				if (getCompFocus() == (Component)txt_vett.get("giacen_codedep")) {

					// apertura lista magazzini 
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("codepro_iniz")) {

					// apertura lista prodotti
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("codepro_fine")) {

					// apertura lista prodotti
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("doccodeiniz")) {

					// apertura lista causali
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("doccodefine")) {

					// apertura lista causali
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("agente_iniz")){
					
					// apertura lista agenti						
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);	

				} else if (getCompFocus() == (Component)txt_vett.get("clifor_iniz") ||
						     getCompFocus() == (Component)txt_vett.get("clifor_fine")) {

					// Without a document type the list to open is unknown, so the button does
					// nothing and focus is not restored.
					if (TESDOC_TYPE == null) return;

					// Type 2 returns early, so no list is opened and focus is not restored.
					if (TESDOC_TYPE.equals(2)) return;
					
					// Customers are the default for any type other than 1 or 2; only type 1
					// switches to suppliers.
					int clifor_type = Clifor.TYPE_CLI;
					
					if (TESDOC_TYPE.equals(1)) clifor_type = Clifor.TYPE_FOR;
			
					// Compared through intValue() because clifor_type is a primitive int, while
					// the Clifor constants are compared as Integer objects.
					if (clifor_type == Clifor.TYPE_CLI.intValue()) {
						
						// apertura lista clienti
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);	
					}
					else if (clifor_type == Clifor.TYPE_FOR.intValue()) {
		
						// apertura lista fornitori
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);	
					}																					  
				
				} else if (getCompFocus() == (Component)txt_vett.get("listinorig_clifor") || 
						     getCompFocus() == (Component)txt_vett.get("listinnew_clifor")) {

					// Both price-list customer/supplier fields follow the combo listinnew_type:
					// index 1 opens customers, index 2 suppliers, and any other index opens
					// nothing.
					MyComboBox cmb_listin_TYPE = (MyComboBox)cmb_vett.get("listinnew_type");
															
					// lista clienti
					if (cmb_listin_TYPE.getSelectedIndex() == 1) {
						
						// apertura lista clienti
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);	
					}					
					// lista fornitori
					else if (cmb_listin_TYPE.getSelectedIndex() == 2) {
					
						// apertura elenco fornitori
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					} 
				
				} else if (getCompFocus() == (Component)txt_vett.get("listinorig_code")) {

					// apertura lista listini
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
			
				} else if (getCompFocus() == (Component)txt_vett.get("listinnew_code")) {

					// apertura lista listini
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
			
				} else if (getCompFocus() == (Component)txt_vett.get("listin_valuta")) {

					// apertura lista valute
					MyClassLoader.execPrg(context, "ges2280", "", Gest_Lancio.VISMODE_DLG);
				
				} else if (getCompFocus() == (Component)txt_vett.get("catpro_1_iniz")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("catpro_1_fine")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("catpro_2_iniz")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("catpro_2_fine")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("catpro_3_iniz")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("catpro_3_fine")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("gruppo_pro_iniz")) {

					// apertura gruppi prodotti
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("gruppo_pro_fine")) {

					// apertura gruppi prodotti
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("fornabit_1_iniz")) {

					// apertura lista fornitori
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("fornabit_1_fine")) {

					// apertura lista fornitori
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("fornabit_2_iniz")) {

					// apertura lista fornitori
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("fornabit_2_fine")) {

					// apertura lista fornitori
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("sconto_pro_iniz")) {

					// apertura lista gruppi sc/ca
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("sconto_pro_fine")) {

					// apertura lista gruppi sc/ca
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("provv_pro_iniz")) {

					// apertura lista causali provvigionali
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("provv_pro_fine")) {

					// apertura lista causali provvigionali
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("codiva_pro_iniz")) {

					// apertura lista codici iva
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("codiva_pro_fine")) {

					// apertura lista codici iva
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == (Component)txt_vett.get("marca_pro_iniz")) {

					// apertura lista marche
					MyClassLoader.execPrg(context, "ges2480", "", Gest_Lancio.VISMODE_DLG);
				
				} else if (getCompFocus() == (Component)txt_vett.get("modello_pro_iniz")) {

					// apertura lista modelli
					MyClassLoader.execPrg(context, "ges2490", "", Gest_Lancio.VISMODE_DLG);
				} 

         	// Gives focus back to the field that was current when the button was pressed, so a
         	// choice made in the dialog can land in that field. It runs after every branch,
         	// including when no field matched. It is skipped only by the two early returns above.
         	getCompFocus().requestFocusInWindow();

			} else {
	
				// i bottoni standard
				baseform.getToolBar().esegui(context, conn, (JButton)ae.getSource(), progname);
			}
		}
	}

}
