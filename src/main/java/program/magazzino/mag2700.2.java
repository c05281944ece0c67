package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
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
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyLabel;

public class mag2700 extends Application {
	
	public Connection conn = null;
		
	private Integer TESDOC_TYPE = null;

	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des  = null;

	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;

	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;

	private MyLabel lbl_codlis_des = null;
	
	private MyLabel lbl_codedep_iniz_des  = null;
	private MyLabel lbl_codedep_fine_des  = null;

	private MyLabel lbl_catpro_1_iniz_des  = null;
	private MyLabel lbl_catpro_1_fine_des  = null;

	private MyLabel lbl_catpro_2_iniz_des  = null;
	private MyLabel lbl_catpro_2_fine_des  = null;

	private MyLabel lbl_catpro_3_iniz_des  = null;
	private MyLabel lbl_catpro_3_fine_des  = null;

	private MyLabel lbl_gruppo_pro_iniz_des  = null;
	private MyLabel lbl_gruppo_pro_fine_des  = null;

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

	private MyLabel lbl_marca_pro_iniz_des = null;
	private MyLabel lbl_modello_pro_iniz_des = null;
	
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

	private MyLabel lbl_vettore_1_iniz_des = null;	
	private MyLabel lbl_vettore_1_fine_des = null;
	
	private MyLabel lbl_vettore_2_iniz_des = null;	
	private MyLabel lbl_vettore_2_fine_des = null;
	
	/**
	 * Refreshes the description labels beside the filter fields. A null source refreshes every
	 * label; otherwise a label is reloaded only when its own field is the source and its text
	 * changed. The destination filter check runs on every call regardless of source.
	 */
	@Override
	public void settaText(Component source) {
		
		// Destination descriptions are refreshed when either destination field changed or on a
		// full refresh (source null). The lookup needs a single customer/supplier, so it runs only
		// when both bounds are filled and equal.
		if ( (source == null || (source.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()))||
			 (source == null || (source.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())) ) {
			if (this.TESDOC_TYPE != null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
				Integer varind_type = null;
				// Only TESDOC_TYPE 0 and 1 map to a destination type; any other value skips both
				// lookups.
				if ( this.TESDOC_TYPE.intValue() == 0 ) {
					varind_type = 0;
				} 
				else if ( this.TESDOC_TYPE.intValue() == 1 ) {
					varind_type = 1;
				}
				if (varind_type != null) {
					// Both destination lookups use clifor_iniz as the owner code; this is valid
					// only because the guard above requires clifor_iniz and clifor_fine to be
					// equal.
					Varind.findrecord_obj (conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
					Varind.findrecord_obj (conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
				}
			}
		}

		// Caches the customer/supplier range last seen so the destination lookup filter is rebuilt
		// only when either bound changes. Both start at 0, so the first call rebuilds the filter
		// unless both fields read as 0.
		if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt())) {
			SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
			SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();
			// When TESDOC_TYPE is null or is neither 0 nor 1, varind_type stays null and is
			// concatenated into the filter as the text "null".
			Integer varind_type = null;
			if ( this.TESDOC_TYPE != null && this.TESDOC_TYPE.intValue() == 0 ) {
				varind_type = 0;
			}
			else if ( this.TESDOC_TYPE != null && this.TESDOC_TYPE.intValue() == 1 ) {
				varind_type = 1;
			}
			// A destination filter applies only when the range covers one code, e.g. iniz 120 and
			// fine 120 filter on varind_cliforcode = 120. Any wider range sets varind_type = -1
			// instead.
			if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE)) {
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + varind_type + " @AND " + "varind_cliforcode" + " = " + SAVE_CLIFORINIZ);
			} else {
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + -1);
			}
			
		}

		// TESDOC_TYPE 2 and a null TESDOC_TYPE both clear the customer/supplier range. For other
		// values, TESDOC_TYPE is passed straight to the Clifor lookup as its record type.
		if ((this.TESDOC_TYPE != null) && (this.TESDOC_TYPE.intValue() != 2)) {
			if ( (source == null || (source.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) ) {
				Clifor.findrecord_obj (conn, this.TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if ( (source == null || (source.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) ) {
				Clifor.findrecord_obj (conn, this.TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
			}

		} else {
			// Clearing these fields runs on every call, whatever the source. This happens after
			// the cached range was compared above, so the cache is brought up to date on the next
			// call.
			txt_vett.get("clifor_iniz").setText("");
			txt_vett.get("clifor_fine").setText("");					
		}
		if ( (source == null || (source.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) ) {
			// For each paired field, the start field's label takes STR_CAMPOINIZ and the end
			// field's label takes STR_CAMPOFINE.
			Tabdoc.findrecord_obj (conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) ) {
			Tabdoc.findrecord_obj (conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);
		}
		// The price list is a single field rather than a range, so its label uses the "all"
		// placeholder in place of the start/end placeholders.
		if ( (source == null || (source.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged())) ) {
			Listin.findrecord_obj (conn, txt_vett.get("codlis"), lbl_codlis_des, Globs.STR_TUTTI);
		}
		if ( (source == null || (source.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) ) {
			Anapro.findrecord_obj (conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) ) {
			Anapro.findrecord_obj (conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
		}

		if ( (source == null || (source.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())) ) {
			Tabdepos.findrecord_obj (conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())) ) {
			Tabdepos.findrecord_obj (conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) ) {
			Catprod.findrecord_obj (conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		}

		if ( (source == null || (source.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) ) {
			Grpprod.findrecord_obj (conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) ) {
			Grpprod.findrecord_obj (conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		// The fornabit ranges always look up suppliers (Clifor.TYPE_FOR), unlike
		// clifor_iniz/clifor_fine, whose type follows TESDOC_TYPE.
		if ( (source == null || (source.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) ) {
			Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) ) {
			Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		}
		if ( (source == null || (source.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) ) {
			Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) ) {
			Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		}


		if ( (source == null || (source.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) ) {
			// Tabscon is queried with fixed type 1 and no second field.
			Tabscon.findrecord_obj (conn, 1, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) ) {
			Tabscon.findrecord_obj (conn, 1, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if ( (source == null || (source.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) ) {
			// Tabprovv receives the same field in both field positions.
			Tabprovv.findrecord_obj (conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) ) {
			Tabprovv.findrecord_obj (conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if ( (source == null || (source.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) ) {
			Tabiva.findrecord_obj (conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if ( (source == null || (source.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) ) {
			Tabiva.findrecord_obj (conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		// Brand and model have only a start field, and each uses an "all" placeholder, STR_TUTTE
		// for brand and STR_TUTTI for model.
		if ( (source == null || (source.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) ) {
			Tabmarca.findrecord_obj (conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des, Globs.STR_TUTTE);
		}
		if ( (source == null || (source.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) ) {
			Tabmodello.findrecord_obj (conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des, Globs.STR_TUTTI);
		}

		if ( (source == null || (source.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) )
			Catclifor.findrecord_obj (conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) )
			Catclifor.findrecord_obj (conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) )
			Catclifor.findrecord_obj (conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) )
			Catclifor.findrecord_obj (conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) )
			Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) )
			Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) )
			Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) )
			Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) )
			Tabzone.findrecord_obj (conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) )
			Tabzone.findrecord_obj (conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) )
			Tabzone.findrecord_obj (conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) )
			Tabzone.findrecord_obj (conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) )
			Tabage.findrecord_obj (conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
		if ( (source == null || (source.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) )
			Tabage.findrecord_obj (conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
		if ( (source == null || (source.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) )
			Tabpag.findrecord_obj (conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);

		if ( (source == null || (source.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) )
			Tabpag.findrecord_obj (conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);

		// vettore 1 iniz
		if ( (source == null || (source.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) )
			Tabvett.findrecord_obj (txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);

		// vettore 1 fine
		if ( (source == null || (source.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) )
			Tabvett.findrecord_obj (txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);

		// vettore 2 iniz
		if ( (source == null || (source.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) )
			Tabvett.findrecord_obj (txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);

		// vettore 2 fine
		if ( (source == null || (source.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) )
			Tabvett.findrecord_obj (txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);

	}
	
}
