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

public class mag2030 extends Application {

	private String progname = "mag2030";
	public Connection conn = null;
	private Integer TESDOC_TYPE = null;
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_vispag = null;
	private JMenuItem popup_funzdoc_arcmail = null;
	public Lis_Form baseform = null;

	/**
	 * Toolbar action listener. The external-program button opens the lookup program matching the
	 * field that has focus, and the other buttons are handed to the toolbar itself.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {

			// Only the toolbar's btntb_progext button is handled here, matched by reference; every
			// other toolbar button falls through to the generic esegui call below.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Branches compare the focused component by reference against txt_vett entries, in
				// order, and the first match wins. A focused component that matches nothing opens
				// no program but still has its focus restored below.
				if (getCompFocus() == txt_vett.get("doccodeiniz")) { // CODICE DOC
																		// DA
					MyClassLoader.execPrg(context, "ges2260", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// TESDOC_TYPE picks the lookup program: 0 opens ges0200, 1 opens ges0300. A
					// null or any other value opens nothing.
					if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context, "ges0200", "",
								Gest_Lancio.VISMODE_DLG);
					else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context, "ges0300", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					// Same TESDOC_TYPE rule as the start-of-range field, so both range ends open
					// the same lookup.
					if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0))
						MyClassLoader.execPrg(context, "ges0200", "",
								Gest_Lancio.VISMODE_DLG);
					else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1))
						MyClassLoader.execPrg(context, "ges0300", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("protassegni")) { // PROTOCOLLO ASSEGNI
					MyClassLoader.execPrg(context, "ges2270", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz")) { // CATEGORIA 1
					MyClassLoader.execPrg(context, "ges2410", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz")) { // CATEGORIA 2
					MyClassLoader.execPrg(context, "ges2410", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) { // GRUPPO 1
					MyClassLoader.execPrg(context, "ges2450", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) { // GRUPPO 2
					MyClassLoader.execPrg(context, "ges2450", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz")) { // ZONA 1
					MyClassLoader.execPrg(context, "ges3500", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz")) { // ZONA 2
					MyClassLoader.execPrg(context, "ges3500", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agenteiniz")) { // AGENTE
					MyClassLoader.execPrg(context, "ges0100", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context, "ges0100", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagaminiz")) { // PAGAMENTO
					MyClassLoader.execPrg(context, "ges3100", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context, "ges3100", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("destin_1_iniz")) { // DESTINAZIONE 1
					MyClassLoader.execPrg(context, "ges3300", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
					MyClassLoader.execPrg(context, "ges3300", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("docpaginiz")) { // DOCPAG 1
					MyClassLoader.execPrg(context, "ges2260", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("docpagfine")) { // DOCPAG 2
					MyClassLoader.execPrg(context, "ges2260", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) { // VETTORE 1
					MyClassLoader.execPrg(context, "ges2550", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) { // VETTORE 2
					MyClassLoader.execPrg(context, "ges2550", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == table) { // TABELLA
					int row = table.getSelectedRow();
					int col = table.getSelectedColumn();
					// With a disabled table or no selected cell (index below zero) this returns at
					// once, so the focus restore at the end is skipped as well.
					if (!table.isEnabled() || row < 0 || col < 0) {
						return;
					}
					// The selected column picks a popup menu item, and doClick runs the same
					// action as choosing that item from the menu. Any other column does nothing.
					if (col == (int) table_model.getColIndex("doc_estremi")) {
						popup_funzdoc_docmod.doClick();
					} else if (col == (int) table_model
							.getColIndex("fattdiff_estremi")) {
						popup_funzdoc_fatmod.doClick();
					} else if (col == (int) table_model
							.getColIndex("estremipag_desc")) {
						popup_funzdoc_vispag.doClick();
					} else if (col == (int) table_model
							.getColIndex("estremimail")) {
						popup_funzdoc_arcmail.doClick();
					}
				}
				// Focus goes back to whatever component getCompFocus returns after the launched
				// program has been started.
				getCompFocus().requestFocusInWindow();
			}

			// Altri pulsanti della toolbar
			else {
				// The cast assumes this listener is attached only to JButton sources. Any other
				// event source would throw ClassCastException here.
				baseform.getToolBar().esegui(context, conn,
						(JButton) event.getSource(), progname);
			}
		}
	}

}
