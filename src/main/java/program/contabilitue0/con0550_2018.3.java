package program.contabilitue0;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import javax.swing.JButton;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Tabdatifatt;
import program.db.generali.Intermed;
import program.db.generali.Paesi;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

@SuppressWarnings({ "unused", "deprecation" })
public class con0550_2018 extends Application {

	private String progname = "con0550_2018";
	
 	public Connection conn = null;
 	
 	private String WHERE = null;

	private MyHashMap intermed = null;
 	
 	// classe utilizzata per il form basi
 	public Lis_Form baseform = null;
		
	@Override
	public Boolean checkDati() {
		// The year must be set and must fall in 2017–2018, the only years this class accepts.
		if (txt_vett.get("annoelab").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione", "Anno di riferimento non valido!", 2);
			baseform.setFocus(txt_vett.get("annoelab"));
			return false;
		} else if (txt_vett.get("annoelab").getInt().compareTo(2017) < 0) {
			Globs.mexbox(context, "Attenzione", "La comunicazione può essere elaborata a partire dall'anno 2017!", 2);
			baseform.setFocus(txt_vett.get("annoelab"));
			return false;
		} else if (txt_vett.get("annoelab").getInt().compareTo(2018) > 0) {
			Globs.mexbox(context, "Attenzione", "La comunicazione può essere elaborata fino all'anno 2018!", 2);
			baseform.setFocus(txt_vett.get("annoelab"));
			return false;
		}

		// lettura tabella comunicazione dati fatture per l'anno indicato
		MyHashMap tabdatifatt = Tabdatifatt.findrecord(context, conn, gl.applic, txt_vett.get("annoelab").getInt());
		if (tabdatifatt == null) {
			Globs.mexbox(context, "Attenzione", "Errore lettura tabella comunicazione dati fatture!", 0);
			baseform.setFocus(txt_vett.get("annoelab"));
			return false;
		}

		// When IVA has not been definitively closed, processing still goes ahead if the user
		// chooses "Si" (index 0). Any other answer, including closing the dialog, aborts.
		if (!check_liqiva()) {
			Object[] opt = {"    Si    ", "    No    "};
			int retmsg = Globs.optbox(context, "Attenzione", "Nel periodo selezionato non risulta la chiusura definitiva dell'iva.\n\nProcedere comunque?", 2, 0, null, opt, opt[1]);
			if (retmsg != 0)
				return false;
		}

		// verifico intermediario
		intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(txt_vett.get("intermediario").getText()));

		// verifica predisposizione
		if (cmb_vett.get("predisp").getSelectedIndex() == 1) {
			if (intermed == null) {
				Globs.mexbox(context, "Attenzione", "Codice intermediario non valido!", 2);
				baseform.setFocus(txt_vett.get("intermediario"));
				return false;
			} else if (intermed.getString("intermed_ragcf").isEmpty() && intermed.getString("intermed_ragpiva").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice fiscale / Partita Iva dell'intermediario non valido!", 2);
				baseform.setFocus(txt_vett.get("intermediario"));
				return false;
			}
		} else {
			if (Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Partita Iva in anagrafica azienda non valida!", 2);
				baseform.setFocus(cmb_vett.get("predisp"));
				return false;
			} else if (Globs.AZIENDA.getString("azienda_ragcf").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice fiscale in anagrafica azienda non valido!", 2);
				baseform.setFocus(cmb_vett.get("predisp"));
				return false;
			}
		}

		// A positive fiscarica value also indexes the AZIENDA_FISCARICA_ITEM labels shown in the
		// message.
		if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Codice fiscale del "+GlobsBase.AZIENDA_FISCARICA_ITEM[Globs.AZIENDA.getInt("azienda_fiscarica")]+" in anagrafica azienda non valido!", 2);
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}

		// controllo se annullamento dati fattura
		if (cmb_vett.get("typedati").getSelectedIndex() == 0 || cmb_vett.get("typedati").getSelectedIndex() == 1)
			return true;
		else if (cmb_vett.get("typedati").getSelectedIndex() == 2 && txt_vett.get("idfiletel").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Id del File Telematico da annullare obbligatorio!", 2);
			baseform.setFocus(txt_vett.get("idfiletel"));
			return false;
		}

		return true;
	}

	// This decides whether an IVA movement row belongs in the data file. It returns false for
	// excluded rows, and also when the ResultSet is null. After an SQLException it reports the
	// error and returns true.
	private boolean check_telemdocs(ResultSet rs) {
		try {
			if (rs == null)
				return false;

			// descrizione del documento
			String strdoc = rs.getString("ivamov_doccode")+" del "+
							Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_docdate"))+
							" num. "+rs.getInt("ivamov_docnum");
			if (!rs.getString("ivamov_docgroup").isEmpty())
				strdoc += "/"+rs.getString("ivamov_docgroup");

			// controllo tipo registrazione
			if (rs.getInt("tabregiva_type") == 3) {
				return false;
			}

			// controllo ventilazione
			if (rs.getBoolean("tabregiva_ventilaz")) {
				return false;
			}

			// controllo tipo codice iva allegati
			if (!rs.getBoolean("clifor_alliva")) {
				return false;
			}

			// controllo esclusione stampa iva allegati
			if (rs.getBoolean("tabiva_esclalleg")) {
				return false;
			}

			// controllo se nazione UE e operazioni in reverse charge
			ResultSet paesi = null;
			// A customer/supplier with no nation is looked up as "IT". An EU member nation
			// combined with ivamov_compreg excludes the movement.
			if (!rs.getString("clifor_ragnaz").isEmpty())
				paesi = Paesi.findrecord(rs.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
			else if (rs.getString("clifor_ragnaz").isEmpty())
				paesi = Paesi.findrecord("IT", Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
			if (paesi != null) {
				if (paesi.getBoolean("paesi_membroue") && rs.getBoolean("ivamov_compreg")) {
					return false;
				}
			}

			// controllo tipo registrazione
				if (rs.getInt("tabregiva_type") == 2 && rs.getInt("tabdoc_typedoc") != 4
					&& rs.getInt("tabdoc_typedoc") != 7 && rs.getInt("tabdoc_typedoc") != 8) {
				return false;
			}
			// The country ResultSet is closed only on this path. Every earlier return false, and
			// any exception, leaves it open.
			if (paesi != null)
				paesi.close();

		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
		return true;
	}
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
 		String ret_filters = "";
		String popfilter = null;
		WHERE = Globs.DEF_STRING;

		Calendar dateiniz = Calendar.getInstance();
		Calendar datefine = Calendar.getInstance();
		// Both calendars start at 1 January of the chosen year; the period branch below then moves
		// month and day. If no dfperiodo index matches, both bounds stay at 1 January and the
		// range covers that single day.
		dateiniz.set(txt_vett.get("annoelab").getInt(), 0, 1);
		datefine.set(txt_vett.get("annoelab").getInt(), 0, 1);

		// trimestri: gennaio-marzo - aprile-giugno - luglio-settembre - ottobre-dicembre
		if (cmb_vett.get("dfperiodo").getSelectedIndex() == 0) {
			dateiniz.set(Calendar.MONTH, 0);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 2);
			// The month is set before getActualMaximum is read, so the last day comes from the
			// target month. Index 0 gives 31 March; index 1 gives 30 June.
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 1) {
			dateiniz.set(Calendar.MONTH, 3);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 5);
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 2) {
			dateiniz.set(Calendar.MONTH, 6);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 8);
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 3) {
			dateiniz.set(Calendar.MONTH, 9);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 11);
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 4) { // 1° semestre
			dateiniz.set(Calendar.MONTH, 0);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 5);
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 5) { // 2° semestre
			dateiniz.set(Calendar.MONTH, 6);
			dateiniz.set(Calendar.DAY_OF_MONTH, 1);
			datefine.set(Calendar.MONTH, 11);
			datefine.set(Calendar.DAY_OF_MONTH, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		
		// The dates are wrapped in quotes as text in the database date format, so the comparison
		// depends on that format sorting in date order.
		WHERE = WHERE.concat(" @AND ivamov_dateregiva >= '"+Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE)+"'");
		WHERE = WHERE.concat(" @AND ivamov_dateregiva <= '"+Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE)+"'");
		
		// esclude i movimenti senza cliente/fornitore
		WHERE = WHERE.concat(" @AND ivamov_cliforcode <> 0");
		
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {

			if (cmb_vett.get("typedati").getSelectedIndex() == 0)
				WHERE = WHERE.concat(" @AND (tabregiva_type = 0 OR tabregiva_type = 2)");
			
			else if (cmb_vett.get("typedati").getSelectedIndex() == 1)
				WHERE = WHERE.concat(" @AND tabregiva_type = 1");
			
		} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			
			if (cmb_vett.get("typedaticheck").getSelectedIndex() == 0)
				WHERE = WHERE.concat(" @AND (tabregiva_type = 0 OR tabregiva_type = 2)");

			else if (cmb_vett.get("typedaticheck").getSelectedIndex() == 1)
				WHERE = WHERE.concat(" @AND tabregiva_type = 1");

			// prendo WHERE per data registrazione - Dalla/Alla
			if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
				tmp_where = " @AND ivamov_dateregiva >= '"+txt_vett.get("regdateiniz").getDateDB()+"'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("regdateiniz"))
					ret_filters += tmp_where;
			}
			if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
				tmp_where = " @AND ivamov_dateregiva <= '"+txt_vett.get("regdatefine").getDateDB()+"'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("regdatefine"))
					ret_filters += tmp_where;
			}

			// prendo WHERE per codice iva - Dalla/Alla
			if (txt_vett.get("codiva_iniz").isVisible() && !txt_vett.get("codiva_iniz").getText().isEmpty()) {
				// Single quotes are doubled so that a typed code cannot end the SQL string
				// literal.
				tmp_where = " @AND ivamov_codiva >= '"+txt_vett.get("codiva_iniz").getText().replace("'", "''")+"'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("codiva_iniz"))
					ret_filters += tmp_where;
			}
			if (txt_vett.get("codiva_fine").isVisible() && !txt_vett.get("codiva_fine").getText().isEmpty()) {
				tmp_where = " @AND ivamov_codiva <= '"+txt_vett.get("codiva_fine").getText().replace("'", "''")+"'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("codiva_fine"))
					ret_filters += tmp_where;
			}

			// prendo WHERE per codici iva
			popfilter = btn_vett.get("codiva_lis").getFilterWhere("tabiva_code", "ivamov_codiva", Popup_Filter.TYPECOL_STR);
			if (!Globs.checkNullEmpty(popfilter)) {
				// tmp_where still holds the last clause built above, so the popup filter is
				// appended after that clause. The earlier clause is therefore added to WHERE a
				// second time.
				tmp_where = tmp_where.concat(popfilter);
				WHERE = WHERE.concat(tmp_where);
			}

			// prendo WHERE per cliforcode - Dal/Al
			if (txt_vett.get("clifor_iniz").isVisible()) {
				// A code of 0 means no bound. This matches the fixed exclusion of movements whose
				// customer/supplier code is 0.
				if (!txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND ivamov_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
					WHERE = WHERE.concat(tmp_where);
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("clifor_fine").isVisible()) {
				if (!txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND ivamov_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
					WHERE = WHERE.concat(tmp_where);
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}
			}

			// prendo WHERE per cliforcode - intervalli
			popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "ivamov_cliforcode", Popup_Filter.TYPECOL_INT);
			if (!Globs.checkNullEmpty(popfilter)) {
				// The same applies here: tmp_where carries the previous clause, which is repeated
				// in WHERE together with the popup filter.
				tmp_where = tmp_where.concat(popfilter);
				WHERE = WHERE.concat(tmp_where);
			}
		}

		// fixkeys
		if (gl.fixkeys != null) {
			// Each fixkeys value is cast to a list of operator/value pairs. Each pair adds one
			// condition on the key column, with the value quoted and its quotes doubled.
			for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++)
					WHERE = WHERE.concat(" @AND " +entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].replace("'", "''")+"'");
			}
		}

		// Every clause is appended with the "@AND" marker, so the first occurrence becomes WHERE
		// and the rest become AND. Appending a clause that does not start with "@AND" would break
		// the generated SQL.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// ret_filters holds only the clauses whose field names appear in sel_filters. It gets the
		// same marker rewrite, so it stands alone as a WHERE string. It is empty when sel_filters
		// is null or nothing matches.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}
						
	// sottoclasse per la gestione degli eventi
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(final ActionEvent event) {
			// The external-program button opens the lookup program that matches the focused field.
			// After that, focus is returned to the field.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {

				if (getCompFocus() == txt_vett.get("annoelab")) {
					// The year goes to con0560 as a fixed key, so that program opens on the same
					// year's table.
					String param = Gest_Lancio.PAR_FIXKEYS+"="+"tabdatifatt_anno"+"="+((MyTextField) txt_vett.get("annoelab")).getText();
					MyClassLoader.execPrg(context, "con0560", param, Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_iniz")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_fine")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
					// The customer or supplier registry is chosen to match the typedaticheck
					// selection.
					if (((MyComboBox) cmb_vett.get("typedaticheck")).getSelectedIndex() == 0)
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else if (((MyComboBox) cmb_vett.get("typedaticheck")).getSelectedIndex() == 1)
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("intermediario")) {				
					MyClassLoader.execPrg(context, "ges0000", "", Gest_Lancio.VISMODE_DLG);
				}

				getCompFocus().requestFocusInWindow();

			} else {
			baseform.getToolBar().esegui(con0550_2018.this, conn, (JButton) event.getSource(), progname);
			}		
		}
	}
}
