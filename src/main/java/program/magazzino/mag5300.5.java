package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;

public class mag5300 extends Application {

	public Connection conn = null;

	/**
	 * Refreshes the component's text through settaText every time it loses focus. Gaining focus
	 * does nothing.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent evt) {
		}

		@Override
		public void focusLost(FocusEvent evt) {
			mag5300.this.settaText(evt.getComponent());
		}
	}

	// restituisce le righe dell'ordine filtrate secondo lo stato di evasione scelto nelle combo "ordevas" e "rigevas",
	// oppure null se l'ordine va escluso
	private ArrayList<MyHashMap> check_delordine(ResultSet rs_dati) throws Exception {
		ArrayList<MyHashMap> vett_ordcurr = null;
		ArrayList<MyHashMap> vett_ordevas = null;
		String querycurr = "SELECT * FROM movmag WHERE movmag_codemov = ? AND movmag_code = ? AND movmag_date = ?"
				+ " AND movmag_num = ? AND movmag_group = ? AND movmag_typesogg = ? AND movmag_cliforcode = ?"
				+ " AND movmag_typemov = 0";
		// A scrollable result set is needed because the cursor is moved with first(); a
		// forward-only set may reject that call.
		PreparedStatement pscurr = conn.prepareStatement(querycurr, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		pscurr.setString(1, rs_dati.getString("tesdoc_codmovmag"));
		pscurr.setString(2, rs_dati.getString("tesdoc_code"));
		pscurr.setString(3, rs_dati.getString("tesdoc_date"));
		pscurr.setInt(4, rs_dati.getInt("tesdoc_num"));
		pscurr.setString(5, rs_dati.getString("tesdoc_group"));
		pscurr.setInt(6, rs_dati.getInt("tesdoc_typesogg"));
		pscurr.setInt(7, rs_dati.getInt("tesdoc_cliforcode"));
		ResultSet tmprs = null;
		tmprs = pscurr.executeQuery();
		// On an empty result, first() is false, vett_ordcurr stays null and the method ends with
		// null.
		if (tmprs != null && tmprs.first()) {
			vett_ordcurr = DatabaseActions.getArrayListFromRS(tmprs, null, true);
			tmprs.close();
		}
		if (vett_ordcurr != null && vett_ordcurr.size() != 0) {
			// FORCE INDEX is MySQL syntax and ties this query to that index. Globs.DEF_INT is
			// concatenated, not bound, and only rows with status above 1 are read.
			String queryevas = "SELECT * FROM movmag FORCE INDEX (movmag_riforder) WHERE movmag_date >= ?"
					+ " AND movmag_typesogg = ? AND movmag_cliforcode = ? AND movmag_codedocorder = ?"
					+ " AND movmag_dtdocorder = ? AND movmag_numdocorder = ? AND movmag_groupdocorder = ?"
					+ " AND movmag_rigadocorder > " + Globs.DEF_INT + " AND movmag_statusorder > 1";
			PreparedStatement psevas = conn.prepareStatement(queryevas, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psevas.setString(1, rs_dati.getString("tesdoc_date"));
			psevas.setInt(2, rs_dati.getInt("tesdoc_typesogg"));
			psevas.setInt(3, rs_dati.getInt("tesdoc_cliforcode"));
			psevas.setString(4, rs_dati.getString("tesdoc_code"));
			psevas.setString(5, rs_dati.getString("tesdoc_date"));
			psevas.setInt(6, rs_dati.getInt("tesdoc_num"));
			psevas.setString(7, rs_dati.getString("tesdoc_group"));
			tmprs = psevas.executeQuery();
			if (tmprs != null && tmprs.first()) {
				vett_ordevas = DatabaseActions.getArrayListFromRS(tmprs, null, true);
				tmprs.close();
			}
			if (cmb_vett.get("ordevas").getSelectedIndex() == 0) {
				if (vett_ordevas != null && vett_ordevas.size() != 0) {
					for (int x = 0; x < vett_ordcurr.size(); x++) {
						vett_ordcurr.get(x).put("delrow", false);
						for (int y = 0; y < vett_ordevas.size(); y++) {
							// An evasion row belongs to an order line only when all five keys
							// match: code, date, number, group and line. Strings are compared
							// ignoring case.
							if (vett_ordevas.get(y).getString("movmag_codedocorder")
									.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code"))
									&& vett_ordevas.get(y).getDateDB("movmag_dtdocorder")
											.equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date"))
									&& vett_ordevas.get(y).getInt("movmag_numdocorder")
											.equals(vett_ordcurr.get(x).getInt("movmag_num"))
									&& vett_ordevas.get(y).getString("movmag_groupdocorder")
											.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group"))
									&& vett_ordevas.get(y).getInt("movmag_rigadocorder")
											.equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
								// Status 3 closes the line whatever quantity was evaded, so it is
								// checked before the quantity test.
								if (vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)) {
									vett_ordcurr.get(x).put("delrow", true);
									break;
								}
								// An evaded quantity equal to or above the ordered one marks the
								// line as fully evaded.
								if (vett_ordevas.get(y).getDouble("movmag_quantita")
										.compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
									vett_ordcurr.get(x).put("delrow", true);
									break;
								}
								// There is no break here, so any later matching row is compared
								// with the reduced quantity. For example, 10 ordered and 3.5
								// evaded leaves 6.5, rounded to 3 decimals.
								Double diff_qta = Globs.DoubleRound(vett_ordcurr.get(x).getDouble("movmag_quantita")
										- vett_ordevas.get(y).getDouble("movmag_quantita"), 3);
								vett_ordcurr.get(x).put("movmag_quantita", diff_qta);
							}
						}
					}
					// Removal runs from the end so that the indexes still to visit do not shift.
					for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
						if (vett_ordcurr.get(x).containsKey("delrow") && vett_ordcurr.get(x).getBoolean("delrow")) {
							vett_ordcurr.remove(x);
						}
					}
					if (vett_ordcurr.size() > 0) {
						return null;
					}
					return vett_ordcurr;
				}
				return null;
			}
			// Index 1 drops the whole order as soon as one evasion row exists for it.
			if (cmb_vett.get("ordevas").getSelectedIndex() == 1) {
				if (vett_ordevas != null && vett_ordevas.size() > 0) {
					return null;
				}
			} else if (cmb_vett.get("ordevas").getSelectedIndex() == 2) {
				if (cmb_vett.get("rigevas").getSelectedIndex() == 0) {
					if (vett_ordevas != null && vett_ordevas.size() != 0) {
						for (int x = 0; x < vett_ordcurr.size(); x++) {
							// Every line starts as deleted and survives only if a matching row
							// shows it closed or fully evaded.
							vett_ordcurr.get(x).put("delrow", true);
							for (int y = 0; y < vett_ordevas.size(); y++) {
								if (vett_ordevas.get(y).getString("movmag_codedocorder")
										.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code"))
										&& vett_ordevas.get(y).getDateDB("movmag_dtdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date"))
										&& vett_ordevas.get(y).getInt("movmag_numdocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_num"))
										&& vett_ordevas.get(y).getString("movmag_groupdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group"))
										&& vett_ordevas.get(y).getInt("movmag_rigadocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
									if (vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)) {
										vett_ordcurr.get(x).put("delrow", false);
										break;
									}
									if (vett_ordevas.get(y).getDouble("movmag_quantita")
											.compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
										vett_ordcurr.get(x).put("delrow", false);
										break;
									}
								}
							}
						}
						// Lines that are not fully evaded are removed here, leaving only the
						// evaded ones.
						for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
							if (vett_ordcurr.get(x).containsKey("delrow") && vett_ordcurr.get(x).getBoolean("delrow")) {
								vett_ordcurr.remove(x);
							}
						}
						if (vett_ordcurr.size() == 0) {
							return null;
						}
						return vett_ordcurr;
					}
					return null;
				}
				if (cmb_vett.get("rigevas").getSelectedIndex() == 1) {
					// The size test is always true, so only a null list skips this branch.
					if (vett_ordevas != null && vett_ordevas.size() >= 0) {
						for (int x = 0; x < vett_ordcurr.size(); x++) {
							// A line is kept unless a matching row closes it, fully evades it or
							// partly evades it. Only lines with no positive evasion remain.
							vett_ordcurr.get(x).put("delrow", false);
							for (int y = 0; y < vett_ordevas.size(); y++) {
								if (vett_ordevas.get(y).getString("movmag_codedocorder")
										.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code"))
										&& vett_ordevas.get(y).getDateDB("movmag_dtdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date"))
										&& vett_ordevas.get(y).getInt("movmag_numdocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_num"))
										&& vett_ordevas.get(y).getString("movmag_groupdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group"))
										&& vett_ordevas.get(y).getInt("movmag_rigadocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
									if (vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)) {
										vett_ordcurr.get(x).put("delrow", true);
										break;
									}
									if (vett_ordevas.get(y).getDouble("movmag_quantita")
											.compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
										vett_ordcurr.get(x).put("delrow", true);
										break;
									}
									// A positive quantity below the ordered one counts as partial
									// evasion and also removes the line.
									if (vett_ordevas.get(y).getDouble("movmag_quantita").compareTo(Globs.DEF_DOUBLE) > 0
											&& vett_ordevas.get(y).getDouble("movmag_quantita")
													.compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) < 0) {
										vett_ordcurr.get(x).put("delrow", true);
										break;
									}
								}
							}
						}
						for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
							if (vett_ordcurr.get(x).containsKey("delrow") && vett_ordcurr.get(x).getBoolean("delrow")) {
								vett_ordcurr.remove(x);
							}
						}
						if (vett_ordcurr.size() == 0) {
							return null;
						}
						return vett_ordcurr;
					}
				} else if (cmb_vett.get("rigevas").getSelectedIndex() == 2) {
					if (vett_ordevas != null && vett_ordevas.size() != 0) {
						for (int x = 0; x < vett_ordcurr.size(); x++) {
							// Lines start as deleted and are kept only when partly evaded.
							vett_ordcurr.get(x).put("delrow", true);
							for (int y = 0; y < vett_ordevas.size(); y++) {
								if (vett_ordevas.get(y).getString("movmag_codedocorder")
										.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code"))
										&& vett_ordevas.get(y).getDateDB("movmag_dtdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date"))
										&& vett_ordevas.get(y).getInt("movmag_numdocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_num"))
										&& vett_ordevas.get(y).getString("movmag_groupdocorder")
												.equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group"))
										&& vett_ordevas.get(y).getInt("movmag_rigadocorder")
												.equals(vett_ordcurr.get(x).getInt("movmag_riga"))
										&& !vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)
										&& vett_ordevas.get(y).getDouble("movmag_quantita").compareTo(Globs.DEF_DOUBLE) > 0
										&& vett_ordevas.get(y).getDouble("movmag_quantita")
												.compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) < 0) {
									vett_ordcurr.get(x).put("delrow", false);
									// The kept line shows what remains to evade. For example, 8
									// ordered and 2 evaded gives 6.
									Double diff_qta = Globs.DoubleRound(vett_ordcurr.get(x).getDouble("movmag_quantita")
											- vett_ordevas.get(y).getDouble("movmag_quantita"), 3);
									vett_ordcurr.get(x).put("movmag_quantita", diff_qta);
									break;
								}
							}
						}
						for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
							if (vett_ordcurr.get(x).containsKey("delrow") && vett_ordcurr.get(x).getBoolean("delrow")) {
								vett_ordcurr.remove(x);
							}
						}
						if (vett_ordcurr.size() == 0) {
							return null;
						}
						return vett_ordcurr;
					}
					return null;
				}
			}
			// Any selection not handled above returns the order lines unfiltered.
			return vett_ordcurr;
		}
		// An order with no type-0 movement lines is always excluded.
		return null;
	}

}
