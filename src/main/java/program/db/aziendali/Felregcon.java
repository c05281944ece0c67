/*
 * Describes the table of accounting rules keyed by C/F type, C/F code and document code. Each row
 * carries a causcon code and four text columns of up to 256 characters. The class supplies the
 * table's DDL plus two readers. findrecord turns the non-null key parts into a parameterised query
 * and returns a ResultSet on its first row, or null otherwise. lista restricts the pick-list by
 * C/F type and code and opens the selection dialog. CREATE_INDEX alters the table CREATE_TABLE
 * makes, so it runs second.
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
 * Tabella regole contabili fatturazione elettronica XML
 */
//==========================================================================================
public class Felregcon {
	public static int DB_TYPE = Database.DBAZI;
	public static final String TABLE = "felregcon";								// nome tabella
	public static final String CLIFORTYPE = TABLE + "_clifortype";
	public static final String CLIFORCODE = TABLE + "_cliforcode";
	public static final String DOCCODE = TABLE + "_doccode";
	public static final String CAUSCON = TABLE + "_causcon";
	public static final String ALIQIVA = TABLE + "_aliqiva";
	public static final String CONTOMER = TABLE + "_contomer";
	public static final String CONTOIVA= TABLE + "_contoiva";
	public static final String CONTOACC = TABLE + "_contoacc";

	/**
	 * At most one rule exists per C/F type, C/F code and document code. The doccode column lacks
	 * NOT NULL, but as a primary-key column it cannot hold NULL.
	 */
	public final static String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
		CLIFORTYPE + " INT NOT NULL DEFAULT 0, " +
		CLIFORCODE + " INT NOT NULL DEFAULT 0, " +
		DOCCODE + " VARCHAR(10) DEFAULT '', " +
		CAUSCON + " VARCHAR(10) DEFAULT '', " +
		ALIQIVA + " VARCHAR(256) DEFAULT '', " + 
		CONTOMER + " VARCHAR(256) DEFAULT '', " + 
		CONTOIVA + " VARCHAR(256) DEFAULT '', " + 
		CONTOACC + " VARCHAR(256) DEFAULT '', " + 
		"PRIMARY KEY (" + 
			CLIFORTYPE + "," + CLIFORCODE + "," + DOCCODE + 
		"))"
		+ " ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + 
		" COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * The causcon index supports searches on that column, which is outside the primary key.
	 */
	public final static String CREATE_INDEX = 
		"ALTER TABLE " + TABLE +
			" ADD INDEX " + CAUSCON + " (" + CAUSCON + ")";

	//-----------------------------------------------------------------------------------
	/**
	 * @param conn
	 * @param clifortype
	 * @param cliforcode
	 * @param doccode
	 * @return ResultSet
	 */
	//-----------------------------------------------------------------------------------
	public static ResultSet findrecord(Connection conn, Integer clifortype, Integer cliforcode, String doccode) {
		ResultSet rs = null;
		try {
			if (conn == null || conn.isClosed()) {
				return null;
			}
			// Each non-null argument adds a condition behind @AND, and the first marker then
			// becomes WHERE. For example, cliforcode=42 with doccode="FT" gives " WHERE
			// felregcon_cliforcode = ? AND felregcon_doccode = ?". All-null arguments select the
			// whole table.
			String where = "";
			if (clifortype != null) {
				where += " @AND " + CLIFORTYPE + " = ?";
			}
			if (cliforcode != null) {
				where += " @AND " + CLIFORCODE + " = ?";
			}
			if (doccode != null) {
				where += " @AND " + DOCCODE + " = ?";
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			// Scrollable so that rs.first() can check for and move to the first row.
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Binding repeats the null checks and their order from the WHERE build, keeping each
			// value on its own placeholder.
			int x = 1;
			if (clifortype != null) {
				ps.setInt(x++, clifortype);
			}
			if (cliforcode != null) {
				ps.setInt(x++, cliforcode);
			}
			if (doccode != null) {
				ps.setString(x++, doccode);
			}
			rs = ps.executeQuery();
			// A match returns the ResultSet already on its first row, and its statement stays open
			// since the result depends on it.
			if (rs != null && rs.first()) {
				return rs;
			}

		} catch (SQLException err) {
			// An SQL error yields the same null as a closed connection or an empty result.
			return null;
		}
		return null;	
	}

	//-----------------------------------------------------------------------------------
	/**
	 * Lista regole contabili
	 * @param conn
	 * @param progname
	 * @param titolo - titolo finestra
	 * @param lp - parametri lista (se null li crea lui)
	 * @clifortype - se non null tipo C/F
	 * @cliforcode - se non null codice C/F
	 * @return HashMap (vuota se non ha selezionato)
	 */
	//-----------------------------------------------------------------------------------
	public static HashMap <String,String>lista(Connection conn, String progname, String titolo, Integer clifortype, Integer cliforcode, ListParams lp) {
		HashMap <String,String>valoresel;
		if (lp == null) {
			lp = new ListParams(TABLE);
		}
		if (titolo != null) {
			lp.TITOLO = titolo;
		}
		// The type is an Integer, so it is concatenated without quoting; this assignment replaces
		// any WHERE the caller put in lp.
		if (clifortype != null) {
			lp.WHERE = " @AND " + CLIFORTYPE + " = " + clifortype;
		}
		// With both given the filter reads " @AND felregcon_clifortype = 1 @AND
		// felregcon_cliforcode = 42"; with only the code, a caller's WHERE is discarded and just
		// the code condition remains.
		if (cliforcode != null) {
			// si aggiunge al filtro sul tipo C/F, se presente
			lp.WHERE = (clifortype != null ? lp.WHERE : "") + " @AND " + CLIFORCODE + " = " + cliforcode;
		}
		valoresel = Popup_Lista.showDialog(conn, progname, TABLE, lp);
		return valoresel;
	}
}
