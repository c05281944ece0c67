package program.magazzino;
import java.awt.Component;
import java.sql.Connection;
import java.util.Calendar;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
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
import program.globs.Lis_Form;
import program.globs.componenti.MyLabel;

/**
 * Filter form for a warehouse query. Each start/end text field has a description label that is
 * filled by looking the code up in its table. checkDati limits the date range to a single calendar
 * year.
 */
public class mag2800 extends Application {
	public Connection conn = null;

	private Integer TESDOC_TYPE = null;
	
	// Controlli query	
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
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
	 * Holds the open mode and focus. If it is null, settacampi does nothing, and checkDati would
	 * fail when it sets focus.
	 */
	public Lis_Form baseform = null;

	@Override
	public void settaText(Component comp) {
		// Varind
		if ((comp == null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged())
				|| comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()) {
			// se c'è col iniz==col fine
			if (TESDOC_TYPE != null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
				// Only document types 0 and 1 map to a destination type. Any other value leaves
				// varind_type null and skips the lookup.
				Integer varind_type = null;
				if (TESDOC_TYPE == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE == 1) {
					varind_type = 1;
				}
				if (varind_type != null) {
					// Both ends are looked up against the start code. That is the same code as the
					// end code, because of the check above.
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"),
							txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"),
							txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
				}
			}
		}
		
		// A null type or type 2 has no client/supplier range, so both code fields are emptied
		// instead of looked up. This runs after the destination block, which has already seen the
		// old codes on the same call.
		if (TESDOC_TYPE != null && TESDOC_TYPE != 2) {
			if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()) {
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des,
						Globs.STR_CAMPOINIZ);
			}
			if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()) {
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des,
						Globs.STR_CAMPOFINE);
			}
		} else {
			txt_vett.get("clifor_iniz").setText("");
			txt_vett.get("clifor_fine").setText("");
		}
		
		if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des,
					Globs.STR_CAMPOFINE);
		}

		// ANAPRO
		if (comp == null || comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des,
					Globs.STR_CAMPOFINE);
		}
		
		if (comp == null || comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null || comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged()) {
			// These fields always resolve against suppliers (Clifor.TYPE_FOR), whatever the
			// document type is. The client/supplier range above follows TESDOC_TYPE instead.
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged()) {
			// Discount lookup passes type 1 and no second field.
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged()) {
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged()) {
			// The commission lookup passes type 1 and the same field twice.
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged()) {
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged()) {
			// Brand and model have only a start field. Their label default is STR_TUTTE /
			// STR_TUTTI instead of the start/end pair used elsewhere.
			Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des,
					Globs.STR_TUTTE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged()) {
			Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des,
					Globs.STR_TUTTI);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des,
					Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		}

		// TABAGE
		if (comp == null
				|| comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des,
					Globs.STR_CAMPOFINE);
		}

		// TABPAG
		if (comp == null
				|| comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des,
					Globs.STR_CAMPOFINE);
		}

		// Tabvett
		if (comp == null
				|| comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()) {
			// The carrier table is read without this form's connection, unlike the lookups above.
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des,
					Globs.STR_CAMPOFINE);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des,
					Globs.STR_CAMPOINIZ);
		}
		if (comp == null
				|| comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des,
					Globs.STR_CAMPOFINE);
		}		
		
	} // fine settaText

	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null)
			return;
		// apre dati
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// The state is refreshed even when the open mode fails. Only the label lookups are skipped
		// in that case.
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		// set globale
		settaText(null);
	} // fine setta campi

	@Override
	public Boolean checkChiavi() {
		// There are no key fields to validate here, so this always accepts.
		return true;
	} // fine check chiavi

	@Override
	public Boolean checkDati() {
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());
		// An empty or unparsable date gives null here.
		if(data_iniz == null) {
			Globs.mexbox(context,"Attenzione", "Data iniziale non valida!", 2);
			baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}
		if(data_fine == null) {
			Globs.mexbox(context,"Attenzione", "Data finale non valida!", 2);
			baseform.setFocus(txt_vett.get("docdatefine"));
			return false;
		}
		// Equal dates are accepted, so a single-day range is valid.
		if (data_iniz.compareTo(data_fine) > 0) {
			Globs.mexbox(context,"Attenzione", "Data finale non può essere antecedente a data iniziale!", 2);
			baseform.setFocus(txt_vett.get("docdatefine"));
			return false;
		} else if (data_iniz.get(Calendar.YEAR) != data_fine.get(Calendar.YEAR)) {
			Globs.mexbox(context,"Attenzione", "Non è possibile calcolare il fatturato a cavallo di anni diversi!", 2);
			baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}
		return true;
	} // fine check dati

} // fine classe
