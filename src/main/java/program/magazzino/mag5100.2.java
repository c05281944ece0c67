package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyLabel;

public class mag5100 extends Application {

	public Connection conn = null;
	
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;
	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;
	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;	
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;
	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	
	/**
	 * Refreshes the description labels beside the filter fields. A null comp refreshes every
	 * field; otherwise only the field that changed is looked up. Since && binds tighter than ||,
	 * each test reads "comp == null || (comp is this field && its text changed)".
	 */
	@Override
	public void settaText(Component comp) {
		
		try {
			
			ResultSet tabdoc = null;
			
			// Runs only for a non-empty code. A document code is accepted only when its
			// tabdoc_typedoc is 1. Any other type clears the field, puts focus back on it, blanks
			// the label and shows a warning.
			if ((comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
				tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText());
				// The no-data text is set before the record check, so it stays on the label when
				// the code has no matching record.
				lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
				if (tabdoc != null) {
					if (tabdoc.getInt("tabdoc_typedoc") != 1) {
						txt_vett.get("doccodeiniz").setText("");
						txt_vett.get("doccodeiniz").requestFocusInWindow();
						lbl_doccodeiniz_des.setText("");
						Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", 2);
					} else {
						lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
					}
				}
			}
			
			// This is the same document-type rule as the start code, applied to the end of the
			// range.
			if ((comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) && !txt_vett.get("doccodefine").getText().isEmpty()) {
				tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
				lbl_doccodefine_des.setText(Globs.STR_NODATA);
				if (tabdoc != null) {
					if (tabdoc.getInt("tabdoc_typedoc") != 1) {
						txt_vett.get("doccodefine").setText("");
						txt_vett.get("doccodefine").requestFocusInWindow();
						lbl_doccodefine_des.setText("");
						Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", 2);
					} else {
						lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));	
					}
				}
			}
			
			// Only the result set from the last lookup run here is closed. When both document
			// fields ran, that is the end-code one.
			if (tabdoc != null) tabdoc.close();
			
		} catch (SQLException e) {
			// An SQL error is reported, and the method then carries on with the other lookups
			// below.
			Globs.gest_errore(context, e, true, false);
		}
		
		// Destination lookups need one single customer or supplier, so both codes must be set (not
		// Globs.DEF_INT) and must be equal. With comp null, both destination fields are refreshed.
		// Otherwise only a changed start or end destination field triggers the lookup.
		if ((comp == null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()
				|| (comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())
				) && 
				!txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && !txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT) &&
				txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt())) {
			
			// The destination type follows the selected clifor type. If the selection matches
			// neither TYPE_CLI nor TYPE_FOR, no lookup is done.
			Integer varind_type = null;
			
			if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
				varind_type = 0;
			} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {
				varind_type = 1;
			}
			
			if (varind_type != null) {
				// Both destination lookups use the start clifor code. This is correct only because
				// the condition above makes start and end codes equal.
				Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_code_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
				Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_code_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
			}
		}
		
		// The selected clifor type decides which archive the start and end codes are looked up in.
		if (comp == null || comp.equals(txt_vett.get("clifor_code_iniz")) && txt_vett.get("clifor_code_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_code_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("clifor_code_fine")) && txt_vett.get("clifor_code_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, cmb_vett.get("clifor_type").getSelectedIndex(), txt_vett.get("clifor_code_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
		}
		if (comp == null || comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);			
		}
		// These run after the type check above. A rejected document code has already been cleared
		// by then, so the lookup sees the empty field.
		if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);			
		}
		if (comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged()) {
			// The price list is one field, not a range, so it uses the STR_TUTTI label value
			// rather than a start or end one.
			Listin.findrecord_obj(conn, txt_vett.get("codlis"), lbl_codlis_des, Globs.STR_TUTTI);
		}		
		if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged()) {
			// Usual-supplier fields are always looked up as suppliers, whatever clifor type is
			// selected.
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged()) {
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged()) {
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged()) {
			// The provv field is passed in both field positions of the call.
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged()) {
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_iniz"), lbl_zonadest_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_fine"), lbl_zonadest_fine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
		}	
		if (comp == null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()) {
			// Tabvett is in the general database and is called without this form's connection.
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
		}			
		if (comp == null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
		}		
		
		// SAVE_CLIFORINIZ and SAVE_CLIFORFINE hold the codes last used to build the destination
		// list filter. The filter is rebuilt only when either code differs from them. Both start
		// at 0, so the first call rebuilds it unless both codes are 0.
		if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_code_iniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_code_fine").getInt())) {
			SAVE_CLIFORINIZ = txt_vett.get("clifor_code_iniz").getInt();
			SAVE_CLIFORFINE = txt_vett.get("clifor_code_fine").getInt();
			Integer varind_type = null;
			
			// Here the type is taken from the raw combo index 0 or 1, where the destination lookup
			// above compares with Clifor.TYPE_CLI and TYPE_FOR.
			if (cmb_vett.get("clifor_type").getSelectedIndex() == 0) {
				varind_type = 0;
			} else if (cmb_vett.get("clifor_type").getSelectedIndex() == 1) {
				varind_type = 1;			
			}
			
			// The destination list is limited to one customer or supplier only when start and end
			// codes are equal. For example, start 120 and end 120 give " @AND varind_type = 0 @AND
			// varind_cliforcode = 120" when type index 0 is selected.
			if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE)) {
				btn_vett.get("destin_1_lis").setFilterWhere(new StringBuilder(" @AND varind_type = ").append(varind_type).append(" @AND ").append("varind_cliforcode").append(" = ").append(SAVE_CLIFORINIZ).toString());
			} else {
				// With a range of different codes, the list is filtered on type -1, a value
				// neither branch above assigns. This keeps destinations from being picked across
				// several customers or suppliers.
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
			}
		}
	}
}
