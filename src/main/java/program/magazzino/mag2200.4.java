package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Filter form over document headers. Each start/end range field pair shares one lookup program.
 */
public class mag2200 extends Application {

	private String progname="mag2200";
	public Connection conn = null;
    
    /**
     * Selects the counterparty archive for the clifor filters: 0 for customers, 1 for suppliers.
     * Null disables that lookup.
     */
    private Integer TESDOC_TYPE = null;

    public Lis_Form baseform = null;

    private MyTableInput table = null;
    private MyTableModel table_model = null;

    private JMenuItem popup_funzdoc_docmod = null;
    private JMenuItem popup_funzdoc_fatmod = null;
	/**
	 * These popup items are triggered by doClick from the table branch and must be built before
	 * the toolbar button is used on the table.
	 */
	private JMenuItem popup_funzdoc_rifmod = null;

	private class TBListener implements ActionListener {

		/**
		 * ToolBar event management
		 */
		public void actionPerformed(ActionEvent ae) {
			// The external program button opens the lookup program that fits the focused filter
			// field. A focused component matching no field launches nothing.
			if (ae.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// 0 = clienti, 1 = fornitori
					if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
					else 
					if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					// Customer lookup for 0, supplier lookup for 1. A null or other TESDOC_TYPE
					// opens no program.
					if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
					else if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("agenteiniz")) {
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("pagaminiz")) {
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
					MyClassLoader.execPrg(context,"ges3300","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
					MyClassLoader.execPrg(context,"ges3300","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("docpaginiz")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("docpagfine")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("conducente_iniz")) {
					MyClassLoader.execPrg(context,"ges3900","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("conducente_fine")) {
					MyClassLoader.execPrg(context,"ges3900","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("automezzi_iniz")) {
					MyClassLoader.execPrg(context,"trasp0100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == txt_vett.get("automezzi_fine")) {
					MyClassLoader.execPrg(context,"trasp0100","",Gest_Lancio.VISMODE_DLG);		
				}
				else if (getCompFocus() == table) {
					/**
					 * se attivo proprio sulla tabella mi comporto il pagina FUNZDOC!
					 */
					int row = -1;
					int col = -1;
					
					// Row and column are view indices, compared directly with the model's column
					// indices below.
					row = table.getSelectedRow();
					col = table.getSelectedColumn();
					// A disabled table or a missing selection (getSelectedRow/getSelectedColumn
					// return -1) exits here, so focus is not requested again in that case.
					if (!table.isEnabled() || (row<0 || col<0))
						return;

					// The selected column decides which popup action runs: any of the four
					// document key columns opens the document itself.
					if ( (col == table_model.getColIndex("tesdoc_code")) ||
						 (col == table_model.getColIndex("tesdoc_date")) ||
						 (col == table_model.getColIndex("tesdoc_num")) ||
						 (col == table_model.getColIndex("tesdoc_group")) 
						)
					{
						// doClick fires the popup item's own listener, so the toolbar and the
						// popup menu follow the same path.
						popup_funzdoc_docmod.doClick();
					}
					else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers"))
					{
						// The reference document column opens the referenced document.
						popup_funzdoc_rifmod.doClick();
					}
					else if (col == table_model.getColIndex("tesdoc_gendoccode_pers"))
					{
						// The generated document column opens the document generated from this
						// one.
						popup_funzdoc_fatmod.doClick();
					}
				}
				// After a lookup program is launched, focus goes back to the field that was
				// active, so the user can continue typing the code.
				getCompFocus().requestFocusInWindow();
				
			} else {
				// Every other toolbar button goes to the shared toolbar handler. The cast assumes
				// only JButtons are registered with this listener.
				baseform.getToolBar().esegui(context,conn,(JButton) ae.getSource(),progname);
			}
		}
		
	};

}
