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
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Paesi;
import program.fattelettr.Fattel;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

public class con0550 extends Application {
	private String progname = "con0550";
	public Connection conn = null;
	private String WHERE = null;
	public Lis_Form baseform = null;

	private boolean check_telemdocs(ResultSet rs) {
		try {
			if (rs == null)
				return false;
			// Records are discarded when the register type is 3, the register uses ventilation,
			// the customer or supplier is not flagged for the listing, or the VAT code is excluded
			// from it.
			if (rs.getInt("tabregiva_type") == 3 || rs.getBoolean("tabregiva_ventilaz") || !rs.getBoolean("clifor_alliva") || rs.getBoolean("tabiva_esclalleg"))
				return false;
			ResultSet paesi = Paesi.findrecord(rs.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
			if (paesi == null) {
				return false;
			}
			// For EU member countries, records with ivamov_compreg set are dropped before the
			// document-type checks.
			if (paesi.getBoolean("paesi_membroue")) {
				if (rs.getBoolean("ivamov_compreg")) {
					return false;
				}
			}
			// chiude il recordset anche se è stata saltata la funzione è sicuramente aperto
			if (paesi != null) {
				paesi.close();
			}
			// For register type 2 only document types 4, 7 and 8 pass; every other type is
			// excluded.
			if (rs.getInt("tabregiva_type") == 2) { // Se si tratta di corrispettivi
				if (rs.getInt("tabdoc_typedoc") != 4 && rs.getInt("tabdoc_typedoc") != 7 && rs.getInt("tabdoc_typedoc") != 8)
					return false;
			}
			if (rs.getInt("clifor_codetype") == Clifor.TYPE_CLI) {
				MyHashMap keys = new MyHashMap();
				keys.put("arcfel_doctype", rs.getString("tabdoc_ftelcodedoc"));
				keys.put("arcfel_doccode", rs.getString("ivamov_doccode"));
				keys.put("arcfel_docdate", rs.getString("ivamov_docdate"));
				keys.put("arcfel_docnum", rs.getInt("ivamov_docnum"));
				keys.put("arcfel_docgroup", rs.getString("ivamov_docgroup"));
				keys.put("arcfel_clifortype", rs.getInt("ivamov_type"));
				keys.put("arcfel_cliforcode", rs.getInt("ivamov_cliforcode"));
				// A nonzero result from Fattel.check_arcfel excludes a customer document from the
				// check list; only a result of 0 keeps it.
				int ret = Fattel.check_arcfel(context, conn, gl, keys);
				if (ret != 0) {
					return false;
				}
				return true;
			}
			if (rs.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
				DatabaseActions tab = new DatabaseActions(context, conn, "arcfel", gl.applic);
				String query = "SELECT * FROM arcfel WHERE arcfel_regdate = '" + rs.getString("ivamov_date") + "'" + " AND " + "arcfel_regnum" + " = " + rs.getInt("ivamov_numregcon") + " AND (" + "arcfel_doctype" + " = '" + TipoDocumentoType.TD_16.value() + "'" + " OR " + "arcfel_doctype" + " = '" + TipoDocumentoType.TD_17.value() + "'" + " OR " + "arcfel_doctype" + " = '" + TipoDocumentoType.TD_18.value() + "'" + " OR " + "arcfel_doctype" + " = '" + TipoDocumentoType.TD_19.value() + "'" + " OR " + "arcfel_doctype" + " = '" + TipoDocumentoType.TD_28.value() + "')";
				ResultSet arcfel = tab.selectQuery(query);
				// selectQuery is treated as returning null when no row matches, so a supplier
				// registration with no TD16, TD17, TD18, TD19 or TD28 record is reported as a
				// positive check.
				if (arcfel == null) {
					// CONTROLLO POSITIVO
					return true;
				} else {
					arcfel.close();
					return false;
				}
			}
			// Records whose codetype is neither customer nor supplier are kept.
			return true;

		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			// On an SQL error the document is kept rather than dropped, after the error has been
			// reported.
			return true;
		}
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		WHERE = Globs.DEF_STRING;
		Calendar dateiniz = Calendar.getInstance();
		Calendar datefine = Calendar.getInstance();
		// Indexes 0 to 11 of dfperiodo are months, and 12 to 15 are the four quarters. For index 1
		// in 2024 the range is 1 to 29 February.
		if (cmb_vett.get("dfperiodo").getSelectedIndex() <= 11) {
			dateiniz.set(txt_vett.get("annoelab").getInt(), cmb_vett.get("dfperiodo").getSelectedIndex(), 1);
			// The day is first set to 1 so that getActualMaximum reads the length of the chosen
			// month and not the current day's month, which could roll over.
			datefine.set(txt_vett.get("annoelab").getInt(), cmb_vett.get("dfperiodo").getSelectedIndex(), 1);
			datefine.set(txt_vett.get("annoelab").getInt(), cmb_vett.get("dfperiodo").getSelectedIndex(), datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else {
			int meseiniz = 0;
			if (cmb_vett.get("dfperiodo").getSelectedIndex() == 12) {
				meseiniz = 0;
			} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 13) {
				meseiniz = 3;
			} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 14) {
				meseiniz = 6;
			} else if (cmb_vett.get("dfperiodo").getSelectedIndex() == 15) {
				meseiniz = 9;
			}
			dateiniz.set(txt_vett.get("annoelab").getInt(), meseiniz, 1);
			// A quarter ends two months after its first month. Index 13 gives April to June, so
			// the range runs from 1 April to 30 June.
			datefine.set(txt_vett.get("annoelab").getInt(), meseiniz + 2, 1);
			datefine.set(txt_vett.get("annoelab").getInt(), meseiniz + 2, datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		WHERE = WHERE.concat(" @AND ivamov_dateregiva >= '" + Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
		WHERE = WHERE.concat(" @AND ivamov_dateregiva <= '" + Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
		// Every condition is added with the @AND marker; the first marker later becomes WHERE and
		// the rest become AND, so the order of appends does not matter.
		WHERE = WHERE.concat(" @AND ivamov_cliforcode <> 0");
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			if (cmb_vett.get("typedati").getSelectedIndex() == 0) {
				WHERE = WHERE.concat(" @AND (tabregiva_type = 0 OR tabregiva_type = 2)");
			} else if (cmb_vett.get("typedati").getSelectedIndex() == 1) {
				WHERE = WHERE.concat(" @AND tabregiva_type = 1");
			}
		} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			// condizioni di ricerca
			if (cmb_vett.get("typedaticheck").getSelectedIndex() == 0) {
				WHERE = WHERE.concat(" @AND (tabregiva_type = 0 OR tabregiva_type = 2)");
			} else if (cmb_vett.get("typedaticheck").getSelectedIndex() == 1) {
				WHERE = WHERE.concat(" @AND tabregiva_type = 1");
			}
			// Date registrazione
			if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
				// Both the period dates and these registration dates are applied, so the result is
				// the intersection of the two ranges.
				tmp_where = " @AND ivamov_dateregiva >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("regdateiniz")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
				tmp_where = " @AND ivamov_dateregiva <= '" + txt_vett.get("regdatefine").getDateDB() + "'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("regdatefine")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			// Codice Iva
			if (txt_vett.get("codiva_iniz").isVisible() && !txt_vett.get("codiva_iniz").getText().isEmpty()) {
				tmp_where = " @AND ivamov_codiva >= '" + txt_vett.get("codiva_iniz").getText().replace("'", "''") + "'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("codiva_iniz")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			if (txt_vett.get("codiva_fine").isVisible() && !txt_vett.get("codiva_fine").getText().isEmpty()) {
				tmp_where = " @AND ivamov_codiva <= '" + txt_vett.get("codiva_fine").getText().replace("'", "''") + "'";
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("codiva_fine")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			popfilter = btn_vett.get("codiva_lis").getFilterWhere("tabiva_code", "ivamov_codiva", Popup_Filter.TYPECOL_STR);
			if (!Globs.checkNullEmpty(popfilter)) {
				// The popup filter is appended to the last range condition, which is then added
				// again. Both are AND conditions, so the repeat does not change the result.
				tmp_where = tmp_where.concat(popfilter);
				WHERE = WHERE.concat(tmp_where);
			}
			// clifor
			if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
				tmp_where = " @AND ivamov_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
				tmp_where = " @AND ivamov_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("clifor_fine")) {
					ret_filters = ret_filters.concat(tmp_where);
				}
			}
			popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "ivamov_cliforcode", Popup_Filter.TYPECOL_INT);
			if (!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
				WHERE = WHERE.concat(tmp_where);
			}
		}

		// Domestic counterparts are always excluded, whatever options are chosen.
		WHERE = WHERE.concat(" @AND clifor_ragnaz <> 'IT'");
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				// Each fixkeys entry holds a list of operator and value pairs for one column;
				// single quotes in the values are doubled before they are quoted.
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					String parvalue = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
					if (parvalue != null) {
						parvalue = parvalue.replace("'", "''");
					}
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + parvalue + "'");
				}
			}
		}
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// ret_filters gets only the selected range conditions, so its own first marker becomes
		// WHERE separately from the main clause.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;

	}

	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// The external program button opens the lookup program that matches the focused field,
			// then returns focus to that field. Other buttons go to the standard toolbar handling.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("annoelab")) {
					// The anno data program is opened with the current year passed as a fixed key
					// on tabdatifatt_anno.
					String param = Gest_Lancio.PAR_FIXKEYS + "=" + "tabdatifatt_anno" + "=" + ((MyTextField) txt_vett.get("annoelab")).getText();
					MyClassLoader.execPrg(context, "con0560", param, Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_iniz")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codiva_fine")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
					// typedaticheck picks the customer or supplier lookup, following the same 0
					// and 1 split used for the register type filter.
					if (((MyComboBox) cmb_vett.get("typedaticheck")).getSelectedIndex() == 0) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (((MyComboBox) cmb_vett.get("typedaticheck")).getSelectedIndex() == 1) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("intermediario")) {
					MyClassLoader.execPrg(context, "ges0000", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(con0550.this, conn, (JButton) event.getSource(), progname);
			}
		}

	}
}
