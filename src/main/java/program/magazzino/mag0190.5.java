package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import program.db.aziendali.Clifor;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;

public class mag0190 extends Application {
	private String   progname    = "mag0190";
	public Connection conn       = null;
	private Integer   TESDOC_TYPE = 2;
	private MyButton  btntbpers_gendoc  = null;
	public Lis_Form   baseform   = null;	
	public Gest_Mag   gestmag    = null;

	/**
	 * Toolbar listener: opens the lookup program for the focused field,
	 * selects the print layout, launches document generation or hands
	 * the other buttons to the toolbar.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) { 
			if (ae.getSource() == baseform.getToolBar().btntb_progext) {
				// Fields are matched by identity against the components in txt_vett, so a field
				// added to the form gets a lookup only if a branch is added here; start and end
				// fields of one range share the same lookup program.
				if (getCompFocus() == txt_vett.get("codedocdest")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("codedocorig")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("numdocdest")) {
					MyClassLoader.execPrg(context,"ges2270","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("codregivadocdest")) {
					MyClassLoader.execPrg(context,"ges3200","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("numivadocdest")) {
					MyClassLoader.execPrg(context,"ges2270","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("numdocoriginiz")) {
					MyClassLoader.execPrg(context,"ges2270","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("numdocorigfine")) {
					MyClassLoader.execPrg(context,"ges2270","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("cliforiniz")) {
					// The customer or supplier lookup follows TESDOC_TYPE, which is fixed at 2
					// here; if it matches neither Clifor.TYPE_CLI nor Clifor.TYPE_FOR, no lookup
					// opens.
					if (TESDOC_TYPE == Clifor.TYPE_CLI) {
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);									
					} else if (TESDOC_TYPE == Clifor.TYPE_FOR) {
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);									
					}
				} else if (getCompFocus() == txt_vett.get("cliforfine")) {
					if (TESDOC_TYPE == Clifor.TYPE_CLI) {
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);									
					} else if (TESDOC_TYPE == Clifor.TYPE_FOR) {
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);									
					}
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("agenteiniz")) {
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("pagaminiz")) {
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
					MyClassLoader.execPrg(context,"ges3300","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
					MyClassLoader.execPrg(context,"ges3300","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("codlis")) {
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);									
				}
				// Focus goes back to the field that asked for the lookup, so the value picked in
				// the dialog lands there; if no field has focus this throws.
				getCompFocus().requestFocusInWindow();
			} else if (ae.getSource() == baseform.getToolBar().btntb_layout) {
				// Every link in the chain is checked before use, so a missing Gest_Mag, missing
				// document parameters or an empty layout list all end in the same warning and
				// nothing else runs.
				if (gestmag == null || gestmag.pardoc == null || gestmag.pardoc.getString("pardoc_coordilist") == null || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
					Globs.mexbox(context,"Attenzione","Non sono presenti layout di stampa nei parametri del documento!",JOptionPane.WARNING_MESSAGE);				
					return;
				}
				MyHashMap valoresel = Popup_Coordilist.showDialog(conn,gl,gestmag.pardoc.getString("pardoc_coordilist"));
				// Closing the popup without choosing yields null or an empty map; returning here
				// leaves the current toolbar layout and the stored parameter unchanged.
				if (valoresel == null || valoresel.size() == 0) {
					return;
				}
				// Code, progressive and description are copied onto the toolbar because printing
				// later reads the layout from there, not from this dialog.
				baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
				baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
				baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
				// The label is wrapped in html so a long code and description can wrap inside the
				// toolbar instead of being cut off.
				baseform.getToolBar().lbltb_layout.setText("<html>"+baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc+"</html>");
				MyHashMap values = new MyHashMap();
				values.put("parapps_layout", baseform.getToolBar().coordi_code);
				// The chosen layout is saved under a key built from the application code, a dash
				// and the destination document code, so each destination document type remembers
				// its own layout; changing the code field before choosing a layout saves it under
				// the new key.
				Parapps.setRecord(context, gl.applic + "-"  + ((MyTextField) txt_vett.get("codedocdest")).getText(),values);
			} else if (ae.getSource() == btntbpers_gendoc) {
				// The custom button runs document generation on the event thread.
				gendoc();
			} else {
				// Any other button, including the standard toolbar actions, goes to the shared
				// toolbar handler together with this program's name and connection.
				baseform.getToolBar().esegui(mag0190.this,conn,(JButton) ae.getSource(),progname);
			}
		}
	}

}
