package program.magazzino;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Map;
import javax.swing.JButton;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Taggrp;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Handles the lookup of related records when a filter field changes, the
 * enabled state of the form's controls, and the toolbar action listener for
 * the table input.
 */
public class mag4700 extends Application {
	
	/**
	 * This name, not the class name, is passed to the toolbar handler for the non-external
	 * buttons.
	 */
	private String progname = "mag4800";
	
	public Connection conn = null;
	private MyTableInput tableins = null;
	private MyTableInputModel tableins_model = null;
	
	public Pers_Form baseform = null;
	
	public void settaText(Component comp) {
		// A null component refreshes every lookup label, as on first display; otherwise only the
		// lookup for the field that lost focus runs, and only if its text actually changed, so
		// unchanged fields cost no database query.
		if (comp == null || (comp.equals(txt_vett.get("giacen_codedep")) && txt_vett.get("giacen_codedep").isTextChanged())) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("giacen_codedep"), lbl_vett.get("giacen_codedep"), Globs.DEF_STRING);
		}
		
		// Each range pair passes STR_CAMPOINIZ for the start field and STR_CAMPOFINE for the end
		// field, so an empty bound is shown with the start or end placeholder rather than as an
		// unknown code.
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_vett.get("catpro_1_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_vett.get("catpro_1_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_vett.get("catpro_2_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_vett.get("catpro_2_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_vett.get("catpro_3_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_vett.get("catpro_3_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_vett.get("gruppo_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_vett.get("gruppo_pro_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_vett.get("fornabit_1_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_vett.get("fornabit_1_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_vett.get("fornabit_2_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_vett.get("fornabit_2_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
			// The second argument 1 selects the product discount table; the null slot is not used
			// here, unlike the commission lookup below, which passes the same field twice.
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_iniz"), null, lbl_vett.get("sconto_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_fine"), null, lbl_vett.get("sconto_pro_fine_desc"), Globs.STR_CAMPOFINE);
		}

		if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_vett.get("provv_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_vett.get("provv_pro_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_vett.get("codiva_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_vett.get("codiva_pro_fine_desc"), Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) {
			// Brand, model, size and colour are single filters, not ranges, so an empty value is
			// labelled with the "all" wording instead of a start or end placeholder.
			Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_vett.get("marca_pro_iniz_desc"), Globs.STR_TUTTE);
		}
		if (comp == null || (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) {
			Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_vett.get("modello_pro_iniz_desc"), Globs.STR_TUTTI);
		}
		
		if (comp == null || (comp.equals(txt_vett.get("taglia_pro_iniz")) && txt_vett.get("taglia_pro_iniz").isTextChanged())) {
			Taggrp.findrecord_obj(conn, txt_vett.get("taglia_pro_iniz"), lbl_vett.get("taglia_pro_iniz_desc"), Globs.STR_TUTTI);
		}
		if (comp == null || (comp.equals(txt_vett.get("colore_pro_iniz")) && txt_vett.get("colore_pro_iniz").isTextChanged())) {
			Colgrp.findrecord_obj(conn, txt_vett.get("colore_pro_iniz"), lbl_vett.get("colore_pro_iniz_desc"), Globs.STR_TUTTI);
		}
		
		// The destination document code uses the default placeholder because it is not a filter
		// bound.
		if (comp == null || (comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged())) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("codedocdest"), lbl_vett.get("descdocdest"), Globs.DEF_STRING);
		}
	}

	/**
	 * While the progress bar is visible, every input, button, check box, combo and the table panel
	 * is disabled, so the filters cannot change during a running operation.
	 */
	public void settaStato() {
		boolean stato = true;
		if (baseform.progress.isVisible()) {
			stato = false;
		}
		
		// cicla in tutti i txt_vett
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}

		// cicla in tutti i btn_vett
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		
		// cicla in tutti i chk_vett
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		
		// cicla in tutti i cmb_vett
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_tableins"), stato);
		
		// This runs after the local enabling so the launcher can apply its own per-key state on
		// top of the values set above.
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	/**
	 * The form has no data of its own to load or save: field setup, key and data checks always
	 * pass, and nothing is written.
	 */
	public void settacampi(int openmode, boolean settaval) {
		;
	}
	
	public Boolean checkChiavi() {
		return true;
	}

	public Boolean checkDati() {
		boolean ok = true;
		return ok;
	}
	
	/**
	 * Always reports that nothing was written.
	 */
	public Boolean scriviDB() {
		boolean ret = false;
		
		return ret;
	}
	
	/**
	 * Routes toolbar clicks: the external-programs button opens a lookup program that depends on
	 * the focused component, and every other button goes to the toolbar's default handler under
	 * this program's name.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// bottone programmi esterni
				int row = -1; int col = -1;
				// The class is compared exactly, so a subclass of MyTableInput falls through to
				// the field branch.
				if (getCompFocus().getClass() == MyTableInput.class) {
					// tableins
					row = tableins.getSelectedRow();
					col = tableins.getSelectedColumn();
					// No column is selected when col is -1, so this branch assumes a cell has
					// focus.
					if (tableins_model.getColName(col).equalsIgnoreCase("giacen_codepro")) {
						// colonna articolo : chiama anagrafica articoli
						MyClassLoader.execPrg(context, "ges0400", Gest_Lancio.PAR_TMPKEYS + "=" + "anapro_code" + "=" + tableins_model.getValueAt(row, col), Gest_Lancio.VISMODE_DLG);
					} else
						if (tableins_model.getColName(col).equalsIgnoreCase("giacen_giacatt")) {
							// colonna giacenze
							MyClassLoader.execPrg(context, "ges0700", Gest_Lancio.PAR_TMPKEYS + "=" + "giacen_codepro" + "=" + tableins_model.getValueAt(row, tableins_model.getColIndex("giacen_codepro")) + 
																	  "~" + "giacen_codedep" + "=" + txt_vett.get("giacen_codedep").getText() + 
																	  "~" + "giacen_codetag" + "=" + tableins_model.getValueAt(row, tableins_model.getColIndex("giacen_codetag")) + 
																	  "~" + "giacen_codecol" + "=" + tableins_model.getValueAt(row, tableins_model.getColIndex("giacen_codecol")), Gest_Lancio.VISMODE_DLG);
						}
				} else {
					// Outside the table, only the warehouse field opens a program; focus on any
					// other field does nothing.
					if (getCompFocus() == txt_vett.get("giacen_codedep")) {
						// deposito
						MyClassLoader.execPrg(context, "ges2500", "",Gest_Lancio.VISMODE_DLG);
					}
				}
				// Focus is returned to the component that had it, so the user can continue in the
				// same field or cell after the dialog closes.
				getCompFocus().requestFocusInWindow();
			} else
				// altri bottoni della toolbar
				baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),progname);
		}
	}
}
