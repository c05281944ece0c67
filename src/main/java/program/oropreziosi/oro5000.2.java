package program.oropreziosi;

import java.awt.Component;
import java.sql.Connection;
import java.util.Calendar;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Orotescnt;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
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

public class oro5000 extends Application {

	public Connection conn = null;

	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;

	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_contoiniz_des = null;
	private MyLabel lbl_contofine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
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

	public Lis_Form baseform = null;

	/** Setta i campi modificati
	 * @param comp Componente
	 */
	@Override
	public void settaText(Component comp) {
		
		// comp == null forces every description label to be looked up again, whether or not its
		// field changed. Because && binds tighter than ||, this reads as comp == null || (comp is
		// this field && its text changed). Any other component refreshes only the label of the
		// field it matches, and only after an edit. The same pattern repeats for every field
		// below.
		if (comp == null || comp.equals(txt_vett.get("clifor_iniz"))
				&& txt_vett.get("clifor_iniz").isTextChanged()) {
			// The start and end client codes are looked up as customers (TYPE_CLI). The fornabit
			// ranges below use TYPE_FOR on the same Clifor table.
			Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("clifor_fine"))
				&& txt_vett.get("clifor_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("contoiniz"))
				&& txt_vett.get("contoiniz").isTextChanged()) {
			Orotescnt.findrecord_obj(conn, txt_vett.get("contoiniz"), lbl_contoiniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("contofine"))
				&& txt_vett.get("contofine").isTextChanged()) {
			Orotescnt.findrecord_obj(conn, txt_vett.get("contofine"), lbl_contofine_des, Globs.STR_CAMPOFINE);
		}

		// The price list is a single code rather than a range, so its label uses STR_TUTTI instead
		// of the start or end marker.
		if (comp == null || comp.equals(txt_vett.get("codlis"))
				&& txt_vett.get("codlis").isTextChanged()) {
			Listin.findrecord_obj(conn, txt_vett.get("codlis"), lbl_codlis_des, Globs.STR_TUTTI);
		}

		if (comp == null || comp.equals(txt_vett.get("codepro_iniz"))
				&& txt_vett.get("codepro_iniz").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("codepro_fine"))
				&& txt_vett.get("codepro_fine").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("codedep_iniz"))
				&& txt_vett.get("codedep_iniz").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("codedep_fine"))
				&& txt_vett.get("codedep_fine").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz"))
				&& txt_vett.get("catpro_1_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_1_fine"))
				&& txt_vett.get("catpro_1_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_2_iniz"))
				&& txt_vett.get("catpro_2_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_2_fine"))
				&& txt_vett.get("catpro_2_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_3_iniz"))
				&& txt_vett.get("catpro_3_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_3_fine"))
				&& txt_vett.get("catpro_3_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_iniz"))
				&& txt_vett.get("gruppo_pro_iniz").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_fine"))
				&& txt_vett.get("gruppo_pro_fine").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("fornabit_1_iniz"))
				&& txt_vett.get("fornabit_1_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("fornabit_1_fine"))
				&& txt_vett.get("fornabit_1_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("fornabit_2_iniz"))
				&& txt_vett.get("fornabit_2_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("fornabit_2_fine"))
				&& txt_vett.get("fornabit_2_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("sconto_pro_iniz"))
				&& txt_vett.get("sconto_pro_iniz").isTextChanged()) {
			// The sconto lookup passes the constant 1 and a null second field. The provv lookup
			// below passes the same field twice in the matching positions.
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("sconto_pro_fine"))
				&& txt_vett.get("sconto_pro_fine").isTextChanged()) {
			Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("provv_pro_iniz"))
				&& txt_vett.get("provv_pro_iniz").isTextChanged()) {
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("provv_pro_fine"))
				&& txt_vett.get("provv_pro_fine").isTextChanged()) {
			Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("codiva_pro_iniz"))
				&& txt_vett.get("codiva_pro_iniz").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("codiva_pro_fine"))
				&& txt_vett.get("codiva_pro_fine").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("categ_1_iniz"))
				&& txt_vett.get("categ_1_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("categ_1_fine"))
				&& txt_vett.get("categ_1_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("categ_2_iniz"))
				&& txt_vett.get("categ_2_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("categ_2_fine"))
				&& txt_vett.get("categ_2_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_1_iniz"))
				&& txt_vett.get("gruppo_1_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_1_fine"))
				&& txt_vett.get("gruppo_1_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_2_iniz"))
				&& txt_vett.get("gruppo_2_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_2_fine"))
				&& txt_vett.get("gruppo_2_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("zona_1_iniz"))
				&& txt_vett.get("zona_1_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("zona_1_fine"))
				&& txt_vett.get("zona_1_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("zona_2_iniz"))
				&& txt_vett.get("zona_2_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("zona_2_fine"))
				&& txt_vett.get("zona_2_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("agenteiniz"))
				&& txt_vett.get("agenteiniz").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("agentefine"))
				&& txt_vett.get("agentefine").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("pagaminiz"))
				&& txt_vett.get("pagaminiz").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("pagamfine"))
				&& txt_vett.get("pagamfine").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
		}

		// The carrier lookup takes no connection argument, unlike the other lookups in this
		// method.
		if (comp == null || comp.equals(txt_vett.get("vettore_1_iniz"))
				&& txt_vett.get("vettore_1_iniz").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("vettore_1_fine"))
				&& txt_vett.get("vettore_1_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("vettore_2_iniz"))
				&& txt_vett.get("vettore_2_iniz").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("vettore_2_fine"))
				&& txt_vett.get("vettore_2_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
		}

		// A destination is looked up together with its owning client code, so the label depends on
		// clifor_iniz as well as on destin_1_iniz. Only an edit of the destination field triggers
		// this lookup. Changing the client alone leaves the label as it was until the next full
		// refresh with comp == null.
		if (comp == null || comp.equals(txt_vett.get("destin_1_iniz"))
				&& txt_vett.get("destin_1_iniz").isTextChanged()) {
			Varind.findrecord_obj(conn, 0, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, null);
		}

		// The end destination is paired with clifor_fine, the same way the start destination is
		// paired with clifor_iniz.
		if (comp == null || comp.equals(txt_vett.get("destin_1_fine"))
				&& txt_vett.get("destin_1_fine").isTextChanged()) {
			Varind.findrecord_obj(conn, 0, txt_vett.get("clifor_fine"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, null);
		}

		// Le destinazioni sono selezionabili solo se cliente iniziale e finale coincidono
		if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt())
				|| !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt())) {
			// SAVE_CLIFORINIZ and SAVE_CLIFORFINE cache the last client pair, so the list filter
			// is rebuilt only when one of the two codes differs from it. Both start at 0. While
			// both fields read 0 from the first call onward, this block does not run and the
			// button keeps whatever filter it already had.
			SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
			SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();
			// With matching codes, for example 120 and 120, the list shows type 0 destinations of
			// client 120 only. With different codes, for example 120 and 150, the filter asks for
			// varind_type = -1 instead.
			if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE)) {
				// The filter text begins with " @AND" and is built by string concatenation of the
				// integer code. The leading token and spacing must stay as they are for the filter
				// syntax used by setFilterWhere.
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = 0 @AND varind_cliforcode = " + SAVE_CLIFORINIZ);
			} else {
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
			}
		}

	}

	/** Sovrascrive settacampi del super class per mutare lo stato
	 * @param openmode Tipo di apertura del form (Lis_Form.INSERT/UPDATE....)
	 * @param single Flag passato a setOpenMode del form
	 */
	@Override
	public void settacampi(int openmode, boolean single) {

		// When no form is attached, nothing is set, including the state.
		if (baseform == null)
			return;

		// The result of setOpenMode decides whether the descriptions are refreshed. On false only
		// the state is set. On true the state is set first and then every label is reloaded
		// through settaText(null).
		boolean ret = baseform.setOpenMode(openmode, single);
		if (!ret) {
			this.settaStato();
			return;
		}		
		settaStato();
		// This call has to come after settaStato. It passes null so that every field is refreshed,
		// not only the ones marked as changed.
		settaText(null);

	}

	/** Controlla tutte le chiavi inserite
	 * @return TRUE se le chiavi sono correte, FALSE nel caso contrario
	 */
	@Override
	public Boolean checkChiavi() {
		
		// There are no key fields to validate here, so this always returns true.
		Boolean ret = true;
		return ret;
		
	}

	/** Controlla tutti i dati inseriti
	 * @return TRUE se i dati sono corretti, FALSE nel caso contrario
	 */
	@Override
	public Boolean checkDati() {

		// The date range is checked only when both dates convert to a Calendar. If either one is
		// empty or does not convert, the check is skipped and the data are accepted. Equal dates
		// pass, because only a start date later than the end date is rejected.
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("operdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("operdatefine").getText());
		if (data_iniz != null && data_fine != null) {
			if (data_iniz.compareTo(data_fine) > 0) {
				// The final argument 2 is passed through to mexbox unchanged. Focus then moves to
				// the end date, since that is the field reported as wrong.
				Globs.mexbox(context, "Attenzione", "Data finale non può essere antecedente a data iniziale!", 2);
				baseform.setFocus(txt_vett.get("operdatefine"));
				return false;
			}
			
		}

		// The two commission fields are required only for the print type at combo index 1; any
		// other selection skips both checks. A value equal to Globs.DEF_DOUBLE counts as zero, as
		// the messages say. The monthly rate is checked before the average price, and the first
		// failing field gets the focus.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			if (txt_vett.get("provv_taxmese").getDouble().equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context, "Attenzione", "La percentuale mensile delle provvigioni non può essere a zero!", 2);
				baseform.setFocus(txt_vett.get("provv_taxmese"));
				return false;
			}
			if (txt_vett.get("provv_prezmed").getDouble().equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context, "Attenzione", "L'importo del prezzo medio per il calcolo delle provvigioni non può essere a zero!", 2);
				baseform.setFocus(txt_vett.get("provv_prezmed"));
				return false;
			}
		}
		// This point is reached only when every check above has passed.
		return true;
		
	}


}
