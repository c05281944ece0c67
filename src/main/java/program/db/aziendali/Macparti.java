package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import javax.swing.JOptionPane;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Births given by each animal: date and number born.
 */
public class Macparti {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "macparti";

	public static final String SPECIE   = "macparti_specie";
	public static final String CODCAPO  = "macparti_codcapo";
	public static final String ANNO     = "macparti_anno";
	public static final String NUMINT   = "macparti_numint";
	public static final String NUMPROGR = "macparti_numprogr";
	public static final String DTPARTO  = "macparti_dtparto";
	public static final String NUMNATI  = "macparti_numnati";
	public static final String NOTE     = "macparti_note";

	/**
	 * The key is species, ear tag, year, numint and NUMPROGR. NUMPROGR is what separates several
	 * births of the same animal.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ SPECIE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CODCAPO + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ ANNO + " VARCHAR(4) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ NUMINT + " INT NOT NULL DEFAULT 0, "
			+ NUMPROGR + " INT NOT NULL DEFAULT 0, "
			+ DTPARTO + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUMNATI + " INT DEFAULT 0, "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + SPECIE + "," + CODCAPO + "," + ANNO + "," + NUMINT + "," + NUMPROGR + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX macparti_numnati (" + NUMNATI + ")";

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String specie, String codcapo, String anno, Integer numint, ListParams lp) {
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		if (specie != null && !specie.isEmpty()) lp.WHERE += " @AND " + SPECIE + " = '" + specie.replace("\\", "\\\\").replace("'", "''") + "'";
		if (codcapo != null && !codcapo.isEmpty()) lp.WHERE += " @AND " + CODCAPO + " = '" + codcapo.replace("\\", "\\\\").replace("'", "''") + "'";
		if (anno != null && !anno.isEmpty()) lp.WHERE += " @AND " + ANNO + " = '" + anno.replace("\\", "\\\\").replace("'", "''") + "'";
		// numint is an Integer and is written unquoted.
		if (numint != null) lp.WHERE += " @AND " + NUMINT + " = " + numint;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

	/**
	 * Checks a birth date against the births recorded for the animal (codcapo is the ear tag; anno and
	 * numint narrow it when not null). When births are recorded the date must be one of them; otherwise
	 * the check passes. With showmsg a refused date is reported to the user.
	 */
	public static boolean checkDataParto(Connection conn, Component context, String specie, String codcapo, String anno, Integer numint, String dtparto, boolean showmsg) {
		// When Globs.checkNullEmptyDate reports true, the date is accepted with no query.
		if (Globs.checkNullEmptyDate(dtparto)) return true;
		ResultSet rs = null;
		try {
			// Without a usable connection the date is accepted rather than refused.
			if (conn == null || conn.isClosed()) return true;
			// specie and codcapo are always bound. A null one compares as = NULL, matches no row,
			// and so the date passes.
			String where = " WHERE " + SPECIE + " = ? AND " + CODCAPO + " = ?";
			if (anno != null) where += " AND " + ANNO + " = ?";
			if (numint != null) where += " AND " + NUMINT + " = ?";
			PreparedStatement ps = conn.prepareStatement("SELECT " + DTPARTO + " FROM " + TABLE + where);
			int x = 1;
			ps.setString(x++, specie);
			ps.setString(x++, codcapo);
			if (anno != null) ps.setString(x++, anno);
			if (numint != null) ps.setInt(x++, numint);
			rs = ps.executeQuery();
			boolean parti = false;
			while (rs.next()) {
				parti = true;
				// This is a plain text comparison. dtparto must be in the same format rs.getString
				// gives for a DATE column, or a recorded birth is never matched.
				if (dtparto.equals(rs.getString(DTPARTO))) return true;
			}
			// When the animal has no recorded births, any date is accepted.
			if (!parti) return true;
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			// A failed query refuses the date. The error report takes the place of the warning
			// below.
			return false;
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (SQLException e) {
				// A failure while closing is only printed; the result already decided stands.
				e.printStackTrace();
			}
		}
		// This point is reached only when births exist and none falls on dtparto.
		if (showmsg) {
			Globs.mexbox(context, "Attenzione", "La data " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, dtparto)
					+ " non corrisponde a nessun parto registrato per il capo " + codcapo + "!", JOptionPane.WARNING_MESSAGE);
		}
		return false;
	}


}
