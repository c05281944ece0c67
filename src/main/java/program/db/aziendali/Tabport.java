/*
 * Defines the tabport table of the company database and the lookups built on it. findrecord runs a
 * parameterised SELECT and returns a result set already on its first row. findrecord_obj uses it
 * to show the description of a typed code in a label. btnrecord_obj wires a button to the
 * selection dialog opened through lista and copies the chosen row back. Every method uses the
 * connection passed in by its caller.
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
 * Carriage terms (porto) of the transport documents, with their type.
 */
public class Tabport {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "tabport";

	public static final String CODE     = "tabport_code";
	public static final String DESCRIPT = "tabport_descript";
	public static final String TYPE     = "tabport_type";
	public static final String NOTE     = "tabport_note";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DESCRIPT + " VARCHAR(128) DEFAULT '', "
			+ TYPE + " TINYINT DEFAULT 0, "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + CODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX tabport_keys (" + CODE + ")"
			+ ", ADD INDEX tabport_descript (" + DESCRIPT + ")";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String code) {
		PreparedStatement ps = null;
		try {
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// Each filter is appended with an @AND marker; the next two lines turn the first
			// marker into WHERE and any later ones into AND. With code "F" the clause becomes "
			// WHERE tabport_code = ?"; with null it stays empty and every row is selected.
			if (code != null) where += " @AND " + CODE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// A scrollable result set is required because rs.first() is used both to test for a
			// row and to move onto it; rows come ordered by code.
			ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + CODE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Closing the returned result set then also closes this statement, so the caller only
			// has to close rs.
			ps.closeOnCompletion();
			int x = 1;
			if (code != null) ps.setString(x++, code);
			ResultSet rs = ps.executeQuery();
			if (rs.first()) return rs;
			// When there are no rows, the result set is closed, which also closes the statement,
			// and null is returned.
			rs.close();
		} catch (SQLException e) {
			if (ps != null) try { ps.close(); } catch (SQLException e2) { }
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
		objlbl.setText(strlbl);
		if (objtxt.getText().isEmpty()) return;
		try {
			ResultSet rs = findrecord(conn, objtxt.getText());
			// Set before the lookup so that an unknown code, or a null result from an unusable
			// connection, leaves the no-data text showing.
			objlbl.setText(Globs.STR_NODATA);
			if (rs != null) {
				objlbl.setText(rs.getString(DESCRIPT));
				rs.close();
			}
		} catch (SQLException e) {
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
		// Old listeners are removed so that calling this again on the same button replaces the
		// action instead of opening several dialogs per click.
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
					// Backslashes and single quotes are doubled because the value is placed inside
					// a quoted SQL literal; the text A'B becomes A''B.
					String val = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
					if (filter.equals(0)) lp.WHERE = " @AND " + CODE + " <= '" + val + "'";
					else lp.WHERE = " @AND " + CODE + " >= '" + val + "'";
				}
				HashMap<String, String> valoresel = lista(conn, progname, "Lista Tipi di Porto", lp);
				// The row is used only when the dialog returned something with a non-empty code;
				// otherwise the field and label keep their text.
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
		if (titolo != null) lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
