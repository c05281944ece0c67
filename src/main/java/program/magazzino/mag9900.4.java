package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

/**
 * Print/selection form for warehouse documents; its toolbar listener opens the related lookup
 * program for whichever range field holds the focus.
 */
public class mag9900 extends Application {

	/**
	 * Program name passed to the toolbar's generic commands, so they act on behalf of this
	 * program.
	 */
	private String progname = "mag9900";
	
	public Connection conn = null;

	/**
	 * Document type that picks the lookup for the client/supplier range: 0 opens the client
	 * program, 1 the supplier one, and any other value, null included, opens nothing.
	 */
	private Integer TESDOC_TYPE = null;

	public Lis_Form baseform = null;
	
	// ///////////////////////////////////////////////
	// CLASSE INTERNA LISTENER DELLA TOOLBAR
	// ///////////////////////////////////////////////
	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only the related-program button is handled here. Every other toolbar button falls
			// through to the shared toolbar handling below.
			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				// Apre il programma correlato in base al campo scelto
				if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // causale
																							// documento
				} else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // causale
																							// documento
				} else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// Both bounds of the client/supplier range share this rule, so the start and
					// end fields always open the same lookup for a given document type.
					if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG); // cliente
					} else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG); // fornitori
					}
				} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG); // cliente
					} else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG); // fornitori
					}
				} else if (getCompFocus() == txt_vett.get("copy_dbname")) {
					// The copy database name field opens its own utility program instead of a
					// master-data lookup.
					MyClassLoader.execPrg(context, "uti0550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG); // categorie articoli
				} else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG); // categorie articoli
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG); // categorie articoli
				} else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG); // categorie articoli
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG); // gruppi articoli
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG); // gruppi articoli
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG); // gruppi articoli
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG); // gruppi articoli
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG); // zone
				} else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG); // zone
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG); // zone
				} else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG); // zone
				} else if (getCompFocus() == txt_vett.get("agenteiniz")) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG); // agenti
				} else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG); // agenti
				} else if (getCompFocus() == txt_vett.get("pagaminiz")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG); // pagamenti
				} else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG); // pagamenti
				} else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG); // destinazioni
				} else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG); // destinazioni
				} else if (getCompFocus() == txt_vett.get("docpaginiz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // causale
																							// documento
				} else if (getCompFocus() == txt_vett.get("docpagfine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // causale
																							// documento
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG); // vettori
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG); // vettori
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG); // vettori
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG); // vettori
				}
				// The lookup runs as a dialog, so the focus goes back to the field that started
				// it, ready for the picked code to be entered.
				getCompFocus().requestFocusInWindow();
			} else {
				// The cast assumes every other event source is a JButton. Any other source type
				// would throw ClassCastException here.
				baseform.getToolBar().esegui(context, conn, (JButton) e.getSource(), progname);
			}
		}

	}
}
