package program.base;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;

public class lis1600 extends Application {

	private String progname   = "lis1600";
	public Connection conn    = null;
	
	private String WHERE                   = "";
	/**
	 * Starts as customers; the code range lookup reads this to choose between ges0200 and ges0300.
	 */
	private Integer CLIFOR_TYPE            = Clifor.TYPE_CLI;
	
	public Lis_Form baseform        = null;
	public Gest_Lancio gl = null;
	
	/**
	 * Handles the toolbar buttons: btntb_progext opens a lookup program chosen by which field has
	 * focus, btntb_layout picks a print layout, and every other button goes to the toolbar's own
	 * esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("clifor_code_iniz")
					||getCompFocus() == txt_vett.get("clifor_code_fine")
					||getCompFocus() == txt_vett.get("clifor_ragsoc_iniz")
					||getCompFocus() == txt_vett.get("clifor_ragsoc_fine")
					) {
					// The code range fields open the customer program or the supplier program
					// depending on CLIFOR_TYPE; any other type opens nothing.
					if (CLIFOR_TYPE == Clifor.TYPE_CLI) {
						MyClassLoader.execPrg(context, "ges0200", "",Gest_Lancio.VISMODE_DLG);
					}
					else
					if (CLIFOR_TYPE == Clifor.TYPE_FOR) {
						MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);
					}				
				}
				else
				if (getCompFocus() == txt_vett.get("clifor_mastro")) {
					MyClassLoader.execPrg(context, "ges1400", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("clifor_conto")) {
					MyClassLoader.execPrg(context, "ges1400", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("agente_iniz")) {
					MyClassLoader.execPrg(context, "ges0100", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("agente_fine")) {
					MyClassLoader.execPrg(context, "ges0100", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("pagam_iniz")) {
					MyClassLoader.execPrg(context, "ges3100", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("pagam_fine")) {
					MyClassLoader.execPrg(context, "ges3100", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("docpaginiz")) {
					MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("docpagfine")) {
					MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("listin_iniz")) {
					MyClassLoader.execPrg(context, "ges5500", "",Gest_Lancio.VISMODE_DLG);    
				}
				else
				if (getCompFocus() == txt_vett.get("listin_fine")) {
					MyClassLoader.execPrg(context, "ges5500", "",Gest_Lancio.VISMODE_DLG);    
				}
				// Focus goes back to the field that was active once the dialog closes, even when
				// that field had no matching lookup program.
				getCompFocus().requestFocusInWindow();
			} 
			else if(e.getSource() == baseform.getToolBar().btntb_layout) {
				ListParams lp = new ListParams("coordi");
				// The layout list is filtered on the current user's name or an empty user, this
				// program's gl.applic and coordi_type 0.
				lp.WHERE = " @AND coordi_utente = '"+Globs.UTENTE.getString("utenti_name")+"'"+
				           " OR "+"coordi_utente" + " = ''" +
			               " @AND " +"coordi_progr" + " = '" + (gl.applic) + "'" +
			               " @AND " +"coordi_type" + " = " + 0;
				lp.LARGCOLS = new Integer[] {new Integer(120), new Integer(700), new Integer(80)};
				lp.NAME_COLS = new String[] {"Codice Layout", "Descrizione"};
				lp.DB_COLS = new String[] {"coordi_code", "coordi_descript"};
				HashMap<String,String> valoresel = Coordi.lista(conn, gl.applic, new StringBuilder("Lista Layout per ").append(gl.titolo).toString(), null, lp);
		 		// An empty map means nothing was selected, so the toolbar and the saved layout
		 		// stay unchanged.
		 		if (valoresel.size() != 0) {
		 			baseform.getToolBar().coordi_code = valoresel.get("coordi_code");
		 			baseform.getToolBar().coordi_progr = valoresel.get("coordi_progr");
		 			// The label is wrapped in html tags so the code and description show as one
		 			// Swing html label.
		 			baseform.getToolBar().lbltb_layout.setText(new StringBuilder("<html>").append(valoresel.get("coordi_code")).append(" - ").append(valoresel.get("coordi_descript")).append("</html>").toString());
		 			MyHashMap values = new MyHashMap();
					values.put("parapps_layout", baseform.getToolBar().coordi_code);
		 			// The chosen code is saved as parapps_layout for gl.applic, so the same layout
		 			// is saved for this program, not only set on the open toolbar.
		 			Parapps.setRecord(null, gl.applic, values);
		 		}
			} else {
				// Every other button is passed to the toolbar along with this form, its connection
				// and progname.
				baseform.getToolBar().esegui(lis1600.this, conn, (JButton)e.getSource(), progname);
			}
		}
	}
	
}
