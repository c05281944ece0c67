/*
 * Describes the payment-terms table and gives the lookups that screens use on it. The constants
 * name the table and its columns and build the statements that create the table and its indexes.
 * findrecord runs a query by code, and findrecord_obj calls it to fill a description label.
 * btnrecord_obj binds a button to lista, which opens Popup_Lista and hands the chosen code and
 * description back to the fields. The class keeps no instance state; its only mutable field is
 * DB_TYPE.
 */
package program.db.aziendali;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Payment terms: fixed day, extra days, fees and up to twelve instalments, each a document code, the days
 * to its due date and its share of the total (tabpag_codedoc_N, tabpag_gioscad_N, tabpag_percrata_N).
 */
public class Tabpag {

	/**
	 * Public and not final, so it holds Database.DBAZI only until other code assigns it.
	 */
	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "tabpag";

	/**
	 * lista returns a map read with these same names as keys, as btnrecord_obj does with CODE and
	 * DESCRIPT.
	 */
	public static final String CODE        = "tabpag_code";
	public static final String DESCRIPT    = "tabpag_descript";
	public static final String SCADFISS    = "tabpag_scadfiss";
	public static final String GIOADDSCAD  = "tabpag_gioaddscad";
	public static final String SCOCASS     = "tabpag_scocass";
	public static final String PAGIVA      = "tabpag_pagiva";
	public static final String SPEFISSE    = "tabpag_spefisse";
	public static final String IMPORMIN    = "tabpag_impormin";
	public static final String PAGALTER    = "tabpag_pagalter";
	public static final String CONTRASS    = "tabpag_contrass";
	public static final String CODEDOC_1   = "tabpag_codedoc_1";
	public static final String GIOSCAD_1   = "tabpag_gioscad_1";
	public static final String PERCRATA_1  = "tabpag_percrata_1";
	public static final String CODEDOC_2   = "tabpag_codedoc_2";
	public static final String GIOSCAD_2   = "tabpag_gioscad_2";
	public static final String PERCRATA_2  = "tabpag_percrata_2";
	public static final String CODEDOC_3   = "tabpag_codedoc_3";
	public static final String GIOSCAD_3   = "tabpag_gioscad_3";
	public static final String PERCRATA_3  = "tabpag_percrata_3";
	public static final String CODEDOC_4   = "tabpag_codedoc_4";
	public static final String GIOSCAD_4   = "tabpag_gioscad_4";
	public static final String PERCRATA_4  = "tabpag_percrata_4";
	public static final String CODEDOC_5   = "tabpag_codedoc_5";
	public static final String GIOSCAD_5   = "tabpag_gioscad_5";
	public static final String PERCRATA_5  = "tabpag_percrata_5";
	public static final String CODEDOC_6   = "tabpag_codedoc_6";
	public static final String GIOSCAD_6   = "tabpag_gioscad_6";
	public static final String PERCRATA_6  = "tabpag_percrata_6";
	public static final String CODEDOC_7   = "tabpag_codedoc_7";
	public static final String GIOSCAD_7   = "tabpag_gioscad_7";
	public static final String PERCRATA_7  = "tabpag_percrata_7";
	public static final String CODEDOC_8   = "tabpag_codedoc_8";
	public static final String GIOSCAD_8   = "tabpag_gioscad_8";
	public static final String PERCRATA_8  = "tabpag_percrata_8";
	public static final String CODEDOC_9   = "tabpag_codedoc_9";
	public static final String GIOSCAD_9   = "tabpag_gioscad_9";
	public static final String PERCRATA_9  = "tabpag_percrata_9";
	public static final String CODEDOC_10  = "tabpag_codedoc_10";
	public static final String GIOSCAD_10  = "tabpag_gioscad_10";
	public static final String PERCRATA_10 = "tabpag_percrata_10";
	public static final String CODEDOC_11  = "tabpag_codedoc_11";
	public static final String GIOSCAD_11  = "tabpag_gioscad_11";
	public static final String PERCRATA_11 = "tabpag_percrata_11";
	public static final String CODEDOC_12  = "tabpag_codedoc_12";
	public static final String GIOSCAD_12  = "tabpag_gioscad_12";
	public static final String PERCRATA_12 = "tabpag_percrata_12";

	/**
	 * CODE is the primary key, so inserting an existing code fails. Every other column has a
	 * default, so a row inserted with only its code gets empty strings and zeros. Because of IF
	 * NOT EXISTS, the statement does nothing on an existing table, so columns added here later
	 * never reach it.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DESCRIPT + " VARCHAR(80) DEFAULT '', "
			+ SCADFISS + " INT DEFAULT 0, "
			+ GIOADDSCAD + " INT DEFAULT 0, "
			+ SCOCASS + " DOUBLE DEFAULT 0, "
			+ PAGIVA + " VARCHAR(10) DEFAULT '', "
			+ SPEFISSE + " DOUBLE DEFAULT 0, "
			+ IMPORMIN + " DOUBLE DEFAULT 0, "
			+ PAGALTER + " VARCHAR(10) DEFAULT '', "
			+ CONTRASS + " BOOL DEFAULT 0, "
			+ CODEDOC_1 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_1 + " INT DEFAULT 0, "
			+ PERCRATA_1 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_2 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_2 + " INT DEFAULT 0, "
			+ PERCRATA_2 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_3 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_3 + " INT DEFAULT 0, "
			+ PERCRATA_3 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_4 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_4 + " INT DEFAULT 0, "
			+ PERCRATA_4 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_5 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_5 + " INT DEFAULT 0, "
			+ PERCRATA_5 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_6 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_6 + " INT DEFAULT 0, "
			+ PERCRATA_6 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_7 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_7 + " INT DEFAULT 0, "
			+ PERCRATA_7 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_8 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_8 + " INT DEFAULT 0, "
			+ PERCRATA_8 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_9 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_9 + " INT DEFAULT 0, "
			+ PERCRATA_9 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_10 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_10 + " INT DEFAULT 0, "
			+ PERCRATA_10 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_11 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_11 + " INT DEFAULT 0, "
			+ PERCRATA_11 + " DOUBLE DEFAULT 0, "
			+ CODEDOC_12 + " VARCHAR(10) DEFAULT '', "
			+ GIOSCAD_12 + " INT DEFAULT 0, "
			+ PERCRATA_12 + " DOUBLE DEFAULT 0, "
			+ "PRIMARY KEY (" + CODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Unlike CREATE_TABLE this has no existence guard, so running it on a table that already has
	 * these index names makes the ALTER fail.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX tabpag_keys (" + CODE + ")"
			+ ", ADD INDEX tabpag_descript (" + DESCRIPT + ")";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String code) {
		try {
			// A null or closed connection gives null before any statement is prepared, the same
			// result as no match.
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// Each condition starts with the @AND token, and the first one becomes WHERE. With
			// code 30GG the clause is " WHERE tabpag_code = ?". With null there is no clause and
			// every row is read in code order.
			if (code != null) where += " @AND " + CODE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// The scrollable type is needed for rs.first() below, which a forward-only result set
			// rejects with an SQLException.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + CODE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (code != null) ps.setString(x++, code);
			ResultSet rs = ps.executeQuery();
			// The result set is already on its first row, so a caller that calls next() before
			// reading skips that row.
			if (rs.first()) return rs;
			// With no row, null is returned, so this is the only place the result set can be
			// closed.
			rs.close();
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

	/**
	 * Shows on objlbl the description of the code typed in objtxt: strlbl (empty when null) for an empty
	 * code, Globs.STR_NODATA for an unknown one.
	 */
	public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
		if (strlbl == null) strlbl = "";
		// The label is reset before the empty check, so clearing the field also clears a
		// description left from an earlier code.
		objlbl.setText(strlbl);
		if (objtxt.getText().isEmpty()) return;
		try {
			ResultSet rs = findrecord(conn, objtxt.getText());
			// This is set before the result is checked, so an unknown code and a null from
			// findrecord both leave STR_NODATA showing.
			objlbl.setText(Globs.STR_NODATA);
			if (rs != null) {
				objlbl.setText(rs.getString(DESCRIPT));
				rs.close();
			}
		} catch (SQLException e) {
			// findrecord handles its own query errors, so this catch covers only reading the
			// description and closing the result set.
			Globs.gest_errore(null, e, true, false);
		}
	}

	/**
	 * Makes objbtn open the list and copy the chosen code into objtxt1 and its description into objlbl.
	 * With objtxt2 visible and filled, filter 0 limits the list to codes up to it, any other filter to
	 * codes from it.
	 */
	public static void btnrecord_obj(final Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1,
	                                 final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
		// Removing the existing listeners first means a second call on the same button replaces
		// the action rather than opening two lists per click. Any listener that other code put on
		// the button is dropped too.
		for (ActionListener al : objbtn.getActionListeners()) {
			objbtn.removeActionListener(al);
		}
		objbtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (objtxt1 == null) return;
				objtxt1.requestFocusInWindow();
				ListParams lp = new ListParams(TABLE);
				if (objtxt2 != null && filter != null && objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
					// Backslashes and single quotes are doubled so the text stays inside one
					// quoted SQL literal: O'B becomes 'O''B'.
					String val = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
					// With objtxt2 holding B10, filter 0 gives " @AND tabpag_code <= 'B10'" and
					// filter 1 gives the same with >=, both in the @AND form findrecord uses.
					if (filter.equals(0)) lp.WHERE = " @AND " + CODE + " <= '" + val + "'";
					else lp.WHERE = " @AND " + CODE + " >= '" + val + "'";
				}
				HashMap<String, String> valoresel = lista(conn, progname, "Lista Condizioni di Pagamento", lp);
				// An empty map means nothing was chosen, and then both fields keep their current
				// values.
				if (valoresel.size() != 0 && !valoresel.get(CODE).isEmpty()) {
					objtxt1.setText(valoresel.get(CODE));
					if (objlbl != null) objlbl.setText(valoresel.get(DESCRIPT));
				}
			}
		});
	}

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		if (lp == null) lp = new ListParams(TABLE);
		// lp is changed in place, so a ListParams passed in by the caller keeps the new title
		// after the call.
		if (titolo != null) lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
