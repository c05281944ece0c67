/*
 * Describes the promofiltri table, whose rows are the ordered filters of a promotion. Each row
 * pairs a table, column, condition and comparison value with a promotion type, a promotion value
 * and fidelity points. CREATE_TABLE and CREATE_INDEX supply the DDL. findrecord reads the filters
 * of one promotion through a prepared statement, and lista opens Popup_Lista on the same table,
 * optionally narrowed to one promotion code.
 */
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

public class Promofiltri {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "promofiltri";
	
	/**
	 * Column names carry the table name as a prefix, so they stay unique across tables when
	 * written into SQL.
	 */
	public static final String PROMOCODE 	= TABLE + "_promocode";
	public static final String FILTERORD 	= TABLE + "_filterord";
	public static final String FILTERTAB 	= TABLE + "_filtertab";
	public static final String FILTERCOL 	= TABLE + "_filtercol";
	public static final String FILTERMOD 	= TABLE + "_filtermod";
	public static final String FILTERVAL 	= TABLE + "_filterval";
	public static final String PROMOTYPE 	= TABLE + "_promotype";
	public static final String PROMOVAL_STR = TABLE + "_promoval_str";
	public static final String PROMOVAL_DEC = TABLE + "_promoval_dec";
	public static final String PROMOPUN_NUM = TABLE + "_promopun_num";
	public static final String PROMOPUN_IMP = TABLE + "_promopun_imp";
	
	/**
	 * Codes stored in the FILTERTAB column.
	 */
	public static final int FILTERTAB_PRO = 0;
	public static final int FILTERTAB_CLI = 1;
	public static final int FILTERTAB_FID = 2;
	
	/**
	 * Codes stored in the PROMOTYPE column.
	 */
	public static final int PROMOTYPE_SCONT = 0;
	public static final int PROMOTYPE_PREZZ = 1;
	public static final int PROMOTYPE_LISTIN = 2;
	
	/**
	 * The composite key (PROMOCODE, FILTERORD) allows many filters per promotion but only one row
	 * per order number, so inserting a second row with the same pair fails.
	 */
	public static final String CREATE_TABLE =
		  "CREATE TABLE IF NOT EXISTS " + TABLE + " ("

			+ PROMOCODE + " VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " 
				// Codice promozione
			+ FILTERORD + " INT NOT NULL DEFAULT 0, " 
				// Ordine del filtro
			+ FILTERTAB + " INT NOT NULL DEFAULT 0, " 
				// Tabella coinvolta
			+ FILTERCOL + " VARCHAR(100) DEFAULT '', " 
				// Articolo/Tabella coinvolta
			+ FILTERMOD + " INT NOT NULL DEFAULT 0, " 
				// Condizione
			+ FILTERVAL + " VARCHAR(500) DEFAULT '', " 
				// Valore confronto
			+ PROMOTYPE + " INT NOT NULL DEFAULT 0, " 
				// Tipo di promo
			+ PROMOVAL_STR + " VARCHAR(500) DEFAULT '', " 
				// Valore promo (varchar)
			+ PROMOVAL_DEC + " DOUBLE NOT NULL DEFAULT 0, " 
				// Valore promo (double)
			+ PROMOPUN_NUM + " DOUBLE NOT NULL DEFAULT 0, " 
				// Punti fidelity (N.)
			+ PROMOPUN_IMP + " DOUBLE NOT NULL DEFAULT 0, " 
				// Punti fidelity (€)
			
			+ "PRIMARY KEY (" 
			+ PROMOCODE
			+ "," 
			+ FILTERORD
			+ ")"
			+ ") ENGINE = " 
			+ Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" 
			+ Database.DB_CHARSET
			+ " COLLATE="
			+ Database.DB_COLLATE_CI
			+ ";";

	/**
	 * Unlike the sibling tables, no ALTER TABLE statement is built here; the constant is just
	 * Globs.DEF_STRING.
	 */
	public static final String CREATE_INDEX = 
			   Globs.DEF_STRING;
	
	/**
	 * Returns a scrollable, read-only ResultSet already positioned on its first row. It returns
	 * null when the connection is missing or closed, when no row matches, or when an SQLException
	 * occurs.
	 */
	public static ResultSet findrecord(Connection conn, String codepromo) {
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			if (conn == null || conn.isClosed()) {
				return null;
			}
			String where = Globs.DEF_STRING;
			// Each condition is prefixed with the placeholder @AND. Below, the first placeholder
			// becomes WHERE and any later ones become AND, so a null code adds no condition and
			// selects every row.
			if (codepromo != null) {
				where += " @AND " + PROMOCODE + " = ?";
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE
					+ where
					+ " ORDER BY " + FILTERORD;
			ps = conn.prepareStatement(query,
					java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			int x=1;
			if (codepromo != null) {
				ps.setString(x++, codepromo);
			}
			rs = ps.executeQuery();
			// first() relies on the scroll-insensitive type requested above. On an empty result
			// the statement is closed here, since nothing is handed back to the caller.
			if (rs == null || !rs.first()) {
				ps.close();
				return null;
			} else {
				return rs;
			}
		} catch (SQLException err) {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			return null;
		}
	}

// -----------------------------------------------
// Display di una lista
// -----------------------------------------------
	public static HashMap<String, String> lista(Connection conn, String progname,
			String titolo, String codepromo, ListParams lp) {
		if (lp == null) {
			lp = new ListParams(TABLE);
		}
		if (titolo != null) {
			lp.TITOLO = titolo;
		}
		// The code is concatenated into lp.WHERE rather than bound, so backslashes and single
		// quotes are doubled first; for example, O'K becomes O''K inside the quotes. The fragment
		// is appended with += after any filter the caller already put in lp, and keeps the same
		// @AND placeholder.
		if (codepromo != null) {
			// Escape per il letterale SQL
			lp.WHERE += " @AND " + PROMOCODE + " = '" + codepromo.replace("\\", "\\\\").replace("'", "''") + "'";
		}
		return Popup_Lista.showDialog(conn, progname, TABLE,
				lp);
	}

}
