package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Breeds of each animal species, with their registry code.
 */
public class Macrazze {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "macrazze";

	public static final String CODESPECIE = "macrazze_codespecie";
	public static final String CODERAZZA  = "macrazze_coderazza";
	public static final String DESCRIPT   = "macrazze_descript";
	public static final String BDNCODE    = "macrazze_bdncode";
	public static final String NOTE       = "macrazze_note";

	/**
	 * The key pairs species and breed, so one breed code may repeat under different species.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODESPECIE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CODERAZZA + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DESCRIPT + " VARCHAR(128) DEFAULT '', "
			+ BDNCODE + " VARCHAR(10) DEFAULT '', "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + CODESPECIE + "," + CODERAZZA + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Every index name must be new on the table, or the whole ALTER fails.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX macrazze_keys (" + CODESPECIE + "," + CODERAZZA + ")"
			+ ", ADD INDEX macrazze_codespecie (" + CODESPECIE + ")"
			+ ", ADD INDEX macrazze_coderazza (" + CODERAZZA + ")"
			+ ", ADD INDEX macrazze_descript (" + DESCRIPT + ")";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String codespecie, String coderazza) {
		try {
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// Conditions use the same @AND scheme as elsewhere. With both arguments null, all
			// breeds come back ordered by species, then breed.
			if (codespecie != null) where += " @AND " + CODESPECIE + " = ?";
			if (coderazza != null) where += " @AND " + CODERAZZA + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// The result set is scroll-insensitive so that first() can be called on it.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + CODESPECIE + "," + CODERAZZA, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			// Parameters are bound in the order their conditions were appended.
			if (codespecie != null) ps.setString(x++, codespecie);
			if (coderazza != null) ps.setString(x++, coderazza);
			ResultSet rs = ps.executeQuery();
			if (rs.first()) return rs;
			rs.close();
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String codespecie, ListParams lp) {
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Only the species filters the list. It is escaped and appended to the caller's lp.WHERE
		// like the other lists.
		if (codespecie != null && !codespecie.isEmpty()) lp.WHERE += " @AND " + CODESPECIE + " = '" + codespecie.replace("\\", "\\\\").replace("'", "''") + "'";
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
