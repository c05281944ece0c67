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
 * Places where the animals are kept (stazionamento), with their registry code and surface.
 */
public class Maclocstaz {

	/**
	 * Not final, so it can be reassigned at run time; it starts on Database.DBAZI.
	 */
	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "maclocstaz";

	public static final String CODE     = "maclocstaz_code";
	public static final String DESCRIPT = "maclocstaz_descript";
	public static final String BDNCODE  = "maclocstaz_bdncode";
	public static final String ETTARI   = "maclocstaz_ettari";
	public static final String NOTE     = "maclocstaz_note";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DESCRIPT + " VARCHAR(128) DEFAULT '', "
			+ BDNCODE + " VARCHAR(10) DEFAULT '', "
			+ ETTARI + " DOUBLE DEFAULT 0, "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + CODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Every index name must be new on the table, or the whole ALTER fails.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX maclocstaz_keys (" + CODE + ")"
			+ ", ADD INDEX maclocstaz_descript (" + DESCRIPT + ")";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String code) {
		try {
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// Each condition starts with @AND. The first becomes WHERE and the rest become AND, so
			// any set of arguments gives valid SQL. With code null there is no WHERE, and every
			// place comes back ordered by code.
			if (code != null) where += " @AND " + CODE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// The result set is scroll-insensitive so that first() can be called on it.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + CODE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			// Parameters are bound in the order their conditions were appended.
			if (code != null) ps.setString(x++, code);
			ResultSet rs = ps.executeQuery();
			if (rs.first()) return rs;
			rs.close();
		} catch (SQLException e) {
			// The error is reported here, and the caller only sees the null.
			Globs.gest_errore(null, e, true, false);
		}
		return null;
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
