/*
 * Describes a table keyed by C/F type, C/F code and alternate product code. Each row stores an
 * alternate description, an internal code and a code type. The class supplies the table's DDL
 * strings and two ways to read it. findrecord builds a parameterised SELECT from whichever key
 * parts are non-null and returns a ResultSet already on its first row, while lista narrows the
 * pick-list by internal code and opens the selection dialog. CREATE_INDEX alters the table that
 * CREATE_TABLE creates, so it must run second.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.ListParams;
import program.globs.Popup_Lista;

//==========================================================================================
/**
 * Tabella prodotti in fatturazione elettronica
 */
//==========================================================================================
public class Felprod {
	public static int DB_TYPE = Database.DBAZI;
	public static final String TABLE = "felprod";								// nome tabella
	public static final String CLIFORTYPE = TABLE + "_clifortype";
	public static final String CLIFORCODE = TABLE + "_cliforcode";
	public static final String CODEALTERN = TABLE + "_codealtern";
	public static final String DESCALTERN = TABLE + "_descaltern";
	public static final String CODEINTERN = TABLE + "_codeintern";
	public static final String FTELCODETYPE = TABLE + "_ftelcodetype";
	/**
	 * Only the alternate and internal codes use the case-sensitive collation, so codes differing
	 * only in letter case stay distinct keys; every other text column compares case-insensitively
	 * through the table default.
	 */
	public final static String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
		CLIFORTYPE + " TINYINT DEFAULT 0, " +
		CLIFORCODE + " INT DEFAULT 0, " +
		CODEALTERN + " VARCHAR(35) COLLATE " + Database.DB_COLLATE_CS + " NOT NULL DEFAULT '', " +
		DESCALTERN + " VARCHAR(128) DEFAULT '',"+ 
		CODEINTERN + " VARCHAR(35) COLLATE " + Database.DB_COLLATE_CS + " NOT NULL DEFAULT '', " +
		FTELCODETYPE + " VARCHAR(35) NOT NULL DEFAULT '', " +
		"PRIMARY KEY (" + CLIFORTYPE + "," + CLIFORCODE + "," + CODEALTERN + ")" +
		")" + " ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + 
		" COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Indexing the internal code serves lookups on that non-key column, such as the filter lista
	 * builds.
	 */
	public final static String CREATE_INDEX = 
		"ALTER TABLE " + TABLE +
			" ADD INDEX " + CODEINTERN + " (" + CODEINTERN + ")";

	//-----------------------------------------------------------------------------------
	/**
	 * @param conn
	 * @param clifortype
	 * @param cliforcode
	 * @param codealtern
	 * @return ResultSet
	 */
	//-----------------------------------------------------------------------------------
	public static ResultSet findrecord(Connection conn, Integer clifortype, Integer cliforcode, String codealtern) {
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			if (conn == null || conn.isClosed()) {
				return null;
			}
			// Each non-null argument appends one condition led by the @AND marker; the first
			// marker becomes WHERE and the rest AND, so clifortype=1 with codealtern="X" gives "
			// WHERE felprod_clifortype = ? AND felprod_codealtern = ?". With all three null no
			// WHERE is added and every row is selected.
			String where = "";
			if (clifortype != null) {
				where += " @AND " + CLIFORTYPE + " = ?";
			}
			if (cliforcode != null) {
				where += " @AND " + CLIFORCODE + " = ?";
			}
			if (codealtern != null) {
				where += " @AND " + CODEALTERN + " = ?";
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			// The scrollable type is needed because rs.first() is used both to test for a row and
			// to position on it.
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Parameters are bound under the same null checks and in the same order as the
			// conditions were appended, so index x stays aligned with its placeholder.
			int x = 1;
			if (clifortype != null) {
				ps.setInt(x++, clifortype);
			}
			if (cliforcode != null) {
				ps.setInt(x++, cliforcode);
			}
			if (codealtern != null) {
				ps.setString(x++, codealtern);
			}
			rs = ps.executeQuery();
			// On a match the statement is left open, because closing it would also close the
			// ResultSet handed back.
			if (rs != null && rs.first()) {
				return rs;
			}
			// Null comes back alike for a closed connection, no matching row or an SQL error, so
			// callers can't tell these cases apart.
			ps.close();

		} catch (SQLException err) {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			return null;
		}
		return null;	
	}

	//-----------------------------------------------------------------------------------
	/**
	 * Lista prodotti
	 * @param conn
	 * @param progname
	 * @param titolo - titolo finestra
	 * @param codeintern - se fornito codice interno
	 * @param lp - parametri lista (se null li crea lui)
	 * @return HashMap (vuota se non ha selezionato)
	 */
	//-----------------------------------------------------------------------------------
	public static HashMap <String,String> lista(Connection conn, String progname, String titolo, String codeintern, ListParams lp) {
		if (lp == null) {
			lp = new ListParams(TABLE);
		}
		if (titolo != null) {
			lp.TITOLO = titolo;
		}
		// An empty internal code counts as absent and leaves any WHERE already in lp untouched;
		// otherwise that WHERE is replaced by this single condition, with A'B\C written as
		// 'A''B\\C'.
		if (codeintern != null && !codeintern.isEmpty()) {
			// apici e backslash raddoppiati per l'inserimento nel filtro SQL
			lp.WHERE = " @AND " + CODEINTERN + " = '" + codeintern.replace("\\", "\\\\").replace("'", "''") + "'";
		}
		HashMap <String,String>valoresel  = Popup_Lista.showDialog(conn, progname, TABLE, lp);
		return valoresel;
	}
}
