package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2000 extends Application {
	
	private String progname = "mag2000";

	public Connection conn = null;
	private Integer TESDOC_TYPE = null;
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private JMenuItem popup_funzdoc_docmod = null;	
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_rifmod = null;
	private JMenuItem popup_funzdoc_arcmail = null;
	public Lis_Form baseform = null;
	
	public Gest_Mag gestmag = null;

	/**
	 * Classe primaria gestore eventi
	 */
	private class TBListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// Only the external-program and layout toolbar buttons get their own handling here;
			// every other toolbar button goes straight to the toolbar's generic esegui.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// The focused field picks which lookup program opens, and each start/end pair of a
				// range opens the same lookup.
				if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodefine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// The customer/supplier lookup depends on TESDOC_TYPE: 0 opens ges0200, 1
					// opens ges0300, and null or any other value opens nothing.
					if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(0)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(1)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(0)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(1)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agenteiniz")) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("bancapp_iniz")) {
					MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("bancapp_fine")) {
					MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagaminiz")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("docpaginiz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("docpagfine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zonadest_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zonadest_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("conducente_iniz")) {
					MyClassLoader.execPrg(context, "ges3900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("conducente_fine")) {
					MyClassLoader.execPrg(context, "ges3900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("automezzi_iniz")) {
					MyClassLoader.execPrg(context, "trasp0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("automezzi_fine")) {
					MyClassLoader.execPrg(context, "trasp0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == table) {
					// On the document table the selected column decides which popup action runs,
					// so the button behaves as a shortcut to that column's context menu entry.
					int row = table.getSelectedRow();
					int col = table.getSelectedColumn();
					// A disabled table or a missing row or column selection ends the handler here,
					// so focus is not given back to the table.
					if (!table.isEnabled() || row<0 || col<0) {
						return;
					}
					// Any of the code, date, number or group columns opens the document for
					// editing; columns not listed here do nothing.
					if (col == table_model.getColIndex("tesdoc_code") || col == table_model.getColIndex("tesdoc_date") || col == table_model.getColIndex("tesdoc_num") || col == table_model.getColIndex("tesdoc_group")) {
						popup_funzdoc_docmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers")) {
						popup_funzdoc_rifmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_gendoccode_pers")) {
						popup_funzdoc_fatmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_sendmaildt")) {
						popup_funzdoc_arcmail.doClick();
					}
				}
				// Focus goes back to the component that had it, since the lookup dialog or popup
				// action would otherwise leave it elsewhere.
				getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_layout) {
				// A print type other than the first entry uses the toolbar's standard layout
				// handling; only index 0 chooses among the document parameter layouts.
				if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex()!=0) {
					baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
				} else {
					// Without document parameters or a non-empty pardoc_coordilist there is
					// nothing to offer, so the user is warned and the current layout stays as it
					// is.
					if (gestmag==null || gestmag.pardoc==null || gestmag.pardoc.getString("pardoc_coordilist")==null || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
					// A null or empty result means the dialog was closed without a choice, and the
					// current layout, label and stored parameter stay unchanged.
					if (valoresel != null && valoresel.size() != 0) {
						baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
						baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
						// The label is wrapped in html so that the text "code - description" can
						// wrap inside the toolbar label.
						baseform.getToolBar().lbltb_layout.setText((new StringBuilder("<html>")).append(baseform.getToolBar().coordi_code).append(" - ").append(baseform.getToolBar().coordi_desc).append("</html>").toString());
						
						MyHashMap values = new MyHashMap();
						// Only parapps_layout is written, so the chosen layout is saved as the
						// default for the next run.
						values.put("parapps_layout", baseform.getToolBar().coordi_code);
						
						// The parameter key joins the application code and the starting document
						// code with "-", so each document code keeps its own saved layout; an
						// empty starting code gives a key ending in "-".
						Parapps.setRecord(context, (new StringBuilder()).append(gl.applic).append("-").append(((MyTextField) txt_vett.get("doccodeiniz")).getText()).toString(), values);	

					}
				}
			} else {
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			} 
		}
	}



}
