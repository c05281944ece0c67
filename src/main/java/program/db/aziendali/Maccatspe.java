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
 * Categories of each animal species: registry code, stock checks, labels and slaughter lot numbering.
 */
public class Maccatspe {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "maccatspe";

	public static final String CODESPECIE     = "maccatspe_codespecie";
	public static final String CODECATSPE     = "maccatspe_codecatspe";
	public static final String DESCRIPT       = "maccatspe_descript";
	public static final String BDNCODE        = "maccatspe_bdncode";
	public static final String MOVCAPIDEP     = "maccatspe_movcapidep";
	public static final String MOVCAPIART     = "maccatspe_movcapiart";
	public static final String NUMETICH_MAC   = "maccatspe_numetich_mac";
	public static final String GIACTYPECHECK  = "maccatspe_giactypecheck";
	public static final String GIACPERCTOLLER = "maccatspe_giacperctoller";
	public static final String LOTMACMODE     = "maccatspe_lotmacmode";
	public static final String LOTMACSIGLA    = "maccatspe_lotmacsigla";
	public static final String LOTMACSIGLAPOS = "maccatspe_lotmacsiglapos";
	public static final String CERTPRINT      = "maccatspe_certprint";
	public static final String NOTE           = "maccatspe_note";

	/**
	 * The key is (species, category), so the same category code can exist under several species.
	 * CERTPRINT is BOOL and is stored as 0/1.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODESPECIE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CODECATSPE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DESCRIPT + " VARCHAR(128) DEFAULT '', "
			+ BDNCODE + " VARCHAR(10) DEFAULT '', "
			+ MOVCAPIDEP + " VARCHAR(10) DEFAULT '', "
			+ MOVCAPIART + " VARCHAR(25) DEFAULT '', "
			+ NUMETICH_MAC + " INT DEFAULT 0, "
			+ GIACTYPECHECK + " TINYINT DEFAULT 0, "
			+ GIACPERCTOLLER + " DOUBLE DEFAULT 0, "
			+ LOTMACMODE + " TINYINT DEFAULT 0, "
			+ LOTMACSIGLA + " VARCHAR(20) DEFAULT '', "
			+ LOTMACSIGLAPOS + " TINYINT DEFAULT 0, "
			+ CERTPRINT + " BOOL DEFAULT 0, "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + CODESPECIE + "," + CODECATSPE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * maccatspe_codecatspe allows lookups by category alone, across all species.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX maccatspe_keys (" + CODESPECIE + "," + CODECATSPE + ")"
			+ ", ADD INDEX maccatspe_codespecie (" + CODESPECIE + ")"
			+ ", ADD INDEX maccatspe_codecatspe (" + CODECATSPE + ")"
			+ ", ADD INDEX maccatspe_descript (" + DESCRIPT + ")";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String codespecie, String codecatspe) {
		try {
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// The terms are appended in the same order in which the values are bound below.
			if (codespecie != null) where += " @AND " + CODESPECIE + " = ?";
			if (codecatspe != null) where += " @AND " + CODECATSPE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// With only codespecie given, this returns every category of that species in code
			// order. With both arguments null, it returns the whole table. The scroll-insensitive
			// type is required by rs.first().
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + CODESPECIE + "," + CODECATSPE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (codespecie != null) ps.setString(x++, codespecie);
			if (codecatspe != null) ps.setString(x++, codecatspe);
			ResultSet rs = ps.executeQuery();
			// first() doubles as the empty check and positions the cursor on the first row.
			if (rs.first()) return rs;
			rs.close();
		} catch (SQLException e) {
			// A failure is reported here and yields null, the same value as for no match.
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
		// A caller's lp is modified in place: the species filter is appended to its WHERE.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Only the species can be filtered here; the category is chosen in the list.
		if (codespecie != null && !codespecie.isEmpty()) lp.WHERE += " @AND " + CODESPECIE + " = '" + codespecie.replace("\\", "\\\\").replace("'", "''") + "'";
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
