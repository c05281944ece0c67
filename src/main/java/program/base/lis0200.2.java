package program.base;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;

public class lis0200 extends Application {

	private String CLIFOR_DESC = "clienti";
	/**
	 * Must be assigned before checkDati runs, since every failing check sets focus through it.
	 */
	public Lis_Form baseform = null;
	
	/**
	 * Checks run in order and stop at the first failure, so only one message is shown per call.
	 */
	@Override
	public Boolean checkDati() {

		// A zero code means no bound, so the order check applies only when both codes are set.
		if (   (!txt_vett.get("clifor_code_iniz").getInt().equals(0))
			&& (!txt_vett.get("clifor_code_fine").getInt().equals(0))
			&& (txt_vett.get("clifor_code_iniz").getInt().compareTo(txt_vett.get("clifor_code_fine").getInt()) > 0)) {
			Globs.mexbox(context, "Attenzione", "Il codice " + CLIFOR_DESC + " iniziale non pu\u00f2 essere maggiore di quello finale!", 2);
			baseform.setFocus(txt_vett.get("clifor_code_iniz"));
			return false;
		}

		if ((cmb_vett.get("movimentati").getSelectedIndex() == 3
		||   cmb_vett.get("movimentati").getSelectedIndex() == 4)
		&&  (txt_vett.get("docdateiniz").getText().isEmpty()
		&&   txt_vett.get("docdatefine").getText().isEmpty())) {
			Globs.mexbox(context, "Attenzione", "Inserire almeno una data per il periodo di movimentazione!", 2);
			baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}
		

		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1
		&&  Globs.checkNullEmptyDate(txt_vett.get("dtrifscad").getDateDB())) {
			Globs.mexbox(context, "Attenzione", "La data di riferimento per le scadenze non pu\u00f2 essere vuota!", 2);
			baseform.setFocus(txt_vett.get("dtrifscad"));
			return false;
		}
	
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
			if (Globs.checkNullEmptyDate(txt_vett.get("dtrifscad").getDateDB())) {
				Globs.mexbox(context, "Attenzione", "La data di riferimento per le scadenze non pu\u00f2 essere vuota!", 2);
				baseform.setFocus(txt_vett.get("dtrifscad"));
				return false;
			}
			if (chk_vett.get("calcggrit").isSelected() && (Globs.checkNullEmptyDate(txt_vett.get("dteffetiniz").getDateDB()) || Globs.checkNullEmptyDate(txt_vett.get("dteffetfine").getDateDB()))) {
				Globs.mexbox(context, "Attenzione", "Per il calcolo dei giorni medi di ritardo le date di scadenza non possono essere vuote!", 2);
				// Focus goes to the first empty due date, the start one when both are empty.
				if (Globs.checkNullEmptyDate(txt_vett.get("dteffetiniz").getDateDB())) {
					baseform.setFocus(txt_vett.get("dteffetiniz"));
				} else {
					baseform.setFocus(txt_vett.get("dteffetfine"));
				}
				return false;
			}
			// Runs only when both due dates are filled; dtrifscad equal to either bound is
			// accepted.
			if (   (!Globs.checkNullEmptyDate(txt_vett.get("dteffetiniz").getDateDB()))
				&& (!Globs.checkNullEmptyDate(txt_vett.get("dteffetfine").getDateDB()))
				&& (txt_vett.get("dtrifscad").getDateDB().compareTo(txt_vett.get("dteffetiniz").getDateDB()) < 0
				||  txt_vett.get("dtrifscad").getDateDB().compareTo(txt_vett.get("dteffetfine").getDateDB()) > 0)) {
				Globs.mexbox(context, "Attenzione", "La data di riferimento per le scadenze deve essere compresa tra la data di scadenza iniziale e finale!", 2);
				baseform.setFocus(txt_vett.get("dtrifscad"));
				return false;
			}

			// Rejects when exactly one of the two invoice dates is filled; both empty or both
			// filled passes here.
			if ((Globs.checkNullEmptyDate(txt_vett.get("dtfattiniz").getDateDB())
			||  Globs.checkNullEmptyDate(txt_vett.get("dtfattfine").getDateDB()))
			&& (!Globs.checkNullEmptyDate(txt_vett.get("dtfattiniz").getDateDB())
			||  !Globs.checkNullEmptyDate(txt_vett.get("dtfattfine").getDateDB()))	) {
				Globs.mexbox(context, "Attenzione", "La data iniziale del fatturato non pu\u00f2 essere di un anno diverso dalla data finale!", 2);
				baseform.setFocus(txt_vett.get("dtfattiniz"));
				return false;
			}
			
			// Runs only when both invoice dates are filled, comparing getCampoData(1, ...) of each
			// as text, ignoring case.
			if (   (!Globs.checkNullEmptyDate(txt_vett.get("dtfattiniz").getDateDB()))
				&& (!Globs.checkNullEmptyDate(txt_vett.get("dtfattfine").getDateDB())
				&&  (!Globs.getCampoData(1, txt_vett.get("dtfattiniz").getDateDB()).equalsIgnoreCase(Globs.getCampoData(1, txt_vett.get("dtfattfine").getDateDB())))) ) {
				Globs.mexbox(context, "Attenzione", "La data iniziale del fatturato non pu\u00f2 essere di un anno diverso dalla data finale!", 2);
				baseform.setFocus(txt_vett.get("dtfattiniz"));
				return false;
			}
		}
		return true;
	}
}
