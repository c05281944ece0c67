/*
 * Defines the comlavdet table in the company database and two ways to read it. The column-name
 * constants feed both the DDL strings and the queries. findrecord fetches rows by exact key values
 * through a prepared statement. lista turns optional filters into a ListParams and opens
 * Popup_Lista.showDialog over the table. The key adds DOCRIGADET to DOCRIGAMOV, so several rows
 * can share one DOCRIGAMOV value.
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

public class Comlavdet 
{
	/**
	 * Tags the table as belonging to the Database.DBAZI database.
	 */
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE = "comlavdet";
	
	/**
	 * Every column carries the comlavdet_ prefix, which keeps it distinct from the like-named
	 * comlavmov_ columns when one query reads both tables.
	 */
	public static final String DOCCODE = "comlavdet_doccode";
	public static final String DOCDATE = "comlavdet_docdate";
	public static final String DOCNUM = "comlavdet_docnum";
	public static final String DOCRIGAMOV = "comlavdet_docrigamov";
	public static final String DOCRIGADET = "comlavdet_docrigadet";
	public static final String DOCRIFCODE = "comlavdet_docrifcode";
	public static final String DOCRIFDATE = "comlavdet_docrifdate";
	public static final String DOCRIFNUM = "comlavdet_docrifnum";
	public static final String DOCRIFRIGA = "comlavdet_docrifriga";
	public static final String CLIFORCODE = "comlavdet_cliforcode";
	public static final String SERVCODE = "comlavdet_servcode";
	public static final String TYPEMOV = "comlavdet_typemov";
	public static final String CODEDEP = "comlavdet_codedep";
	public static final String PROCODE = "comlavdet_procode";
	public static final String PRODESC = "comlavdet_prodesc";
	public static final String UNITAMIS = "comlavdet_unitamis";
	public static final String PROQTAPREV = "comlavdet_proqtaprev";
	public static final String PROQTACONS = "comlavdet_proqtacons";
	public static final String PROTIMEPREV = "comlavdet_protimeprev";
	public static final String PROTIMECONS = "comlavdet_protimecons";
	public static final String PREZNETTIVA = "comlavdet_preznettiva";
	public static final String IMPONETTIVA = "comlavdet_imponettiva";
	public static final String COSTOTOT = "comlavdet_costotot";
	public static final String MARGINE = "comlavdet_margine";
	public static final String TIMEORDINIZ = "comlavdet_timeordiniz";
	public static final String TIMEORDFINE = "comlavdet_timeordfine";
	public static final String TIMESTRINIZ = "comlavdet_timestriniz";
	public static final String TIMESTRFINE = "comlavdet_timestrfine";
	public static final String ESCLPRINT = "comlavdet_esclprint";
	public static final String ESCLFATT = "comlavdet_esclfatt";
	public static final String NOTE = "comlavdet_note";
	public static final String UTLASTAGG = "comlavdet_utlastagg";
	public static final String DTLASTAGG = "comlavdet_dtlastagg";
	
	/**
	 * Codes stored in the TINYINT TYPEMOV column; its default 0 equals TYPEMOV_MERCE.
	 */
	public static final int TYPEMOV_MERCE = 0;
	public static final int TYPEMOV_MACCH = 1;
	public static final int TYPEMOV_MANOD = 2;
	public static final int TYPEMOV_COSTI = 3;
	
	/**
	 * IF NOT EXISTS makes a rerun harmless. PROCODE uses the case-sensitive collation, so codes
	 * differing only in case are distinct rows, and it accepts NULL, as do the columns from
	 * PROTIMEPREV on.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ DOCCODE  + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DOCDATE  + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
			+ DOCNUM  + " INT NOT NULL DEFAULT 0, "
			+ DOCRIGAMOV  + " INT NOT NULL DEFAULT 0, "
			+ DOCRIGADET  + " INT NOT NULL DEFAULT 0, "
			+ DOCRIFCODE  + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DOCRIFDATE  + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
			+ DOCRIFNUM  + " INT NOT NULL DEFAULT 0, "
			+ DOCRIFRIGA  + " INT NOT NULL DEFAULT 0, "
			+ CLIFORCODE  + " INT NOT NULL DEFAULT 0, "
			+ SERVCODE  + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ TYPEMOV + " TINYINT NOT NULL DEFAULT 0, "
			+ CODEDEP  + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ PROCODE  + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " DEFAULT '', "
			+ PRODESC  + " VARCHAR(8192) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ UNITAMIS  + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ PROQTAPREV + " DOUBLE NOT NULL DEFAULT 0, "
			+ PROQTACONS + " DOUBLE NOT NULL DEFAULT 0, "
			+ PROTIMEPREV + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ PROTIMECONS + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ PREZNETTIVA + " DOUBLE DEFAULT 0, "
			+ IMPONETTIVA + " DOUBLE DEFAULT 0, "
			+ COSTOTOT + " DOUBLE DEFAULT 0, "
			+ MARGINE + " DOUBLE DEFAULT 0, "
			+ TIMEORDINIZ + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ TIMEORDFINE + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ TIMESTRINIZ + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ TIMESTRFINE + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ ESCLPRINT + " BOOL DEFAULT 0, "
			+ ESCLFATT + " BOOL DEFAULT 0, "
			+ NOTE + " VARCHAR(1024) DEFAULT '', "
			+ UTLASTAGG + " VARCHAR(40) DEFAULT '', "
			+ DTLASTAGG + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
			+ "PRIMARY KEY ("
					+ DOCCODE + ","
					+ DOCDATE + ","
					+ DOCNUM + ","
					+ DOCRIGAMOV + ","
					+ DOCRIGADET
					+ ")"
		+ ") ENGINE = " + Database.DB_ENGINE_INNODB 
				+ " DEFAULT CHARSET=" + Database.DB_CHARSET 
				+ " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Adds an index on the referenced document's code, date and number, without DOCRIFRIGA, and
	 * one on CLIFORCODE.
	 */
	public static final String CREATE_INDEX = 
			"ALTER TABLE " + TABLE + " "
			+ "ADD INDEX " + TABLE + "_commlav (" + Comlavdet.DOCRIFCODE + "," + Comlavdet.DOCRIFDATE + "," + Comlavdet.DOCRIFNUM + "), "
			+ " ADD INDEX " + TABLE + "_clifor (" + Comlavdet.CLIFORCODE + ")"; 
	
	/**
	 * Returns a result set already on its first matching row, or null when conn is null or closed,
	 * nothing matches or a SQLException occurs. Each non-null argument adds one equality filter,
	 * so all four null reads the whole table. DOCRIGADET is never filtered, so even a full key can
	 * match several rows.
	 */
	public static ResultSet findrecord(Connection conn, String doccode, String docdate, Integer docnum, Integer docrigamov)
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		try
		{
			if ((conn == null) || conn.isClosed()) return null;
			// "@AND" placeholders: the first becomes WHERE, the others AND
			String where = "";
			if (doccode != null)
				where += " @AND " + DOCCODE + " = ?";
			if (docdate != null)
				where += " @AND " + DOCDATE + " = ?";
			if (docnum != null)
				where += " @AND " + DOCNUM + " = ?";
			if (docrigamov != null)
				where += " @AND " + DOCRIGAMOV + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// Example: doccode "FT" and docnum 7 give " WHERE comlavdet_doccode = ? AND
			// comlavdet_docnum = ?"; with no filters no WHERE is added.
			String query = "SELECT * FROM " + TABLE + where;
			// A scrollable type is needed because rs.first() throws on a forward-only result set.
			ps = conn.prepareStatement(query, 
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Binding follows the order the filters were appended; in the example docnum is index
			// 2, not 3.
			int x = 1;
			if (doccode != null) ps.setString(x++, doccode);
			if (docdate != null) ps.setString(x++, docdate);
			if (docnum != null) ps.setInt(x++, docnum);
			if (docrigamov != null) ps.setInt(x++, docrigamov);
			rs = ps.executeQuery();
			// On a hit the statement stays open, since closing a Statement closes its ResultSet.
			if ((rs != null) && rs.first()) return rs;
			ps.close();
		}
		catch (SQLException err)
		{
			if (ps != null) try { ps.close(); } catch (SQLException e) {}
			return null;
		}
		return null;				
	}

	public static HashMap<String, String> lista(Connection conn, String progname, 
			String titolo, String doccode, String docdate, Integer docnum, ListParams lp)
	{
		if (lp == null)
			lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Backslashes and single quotes are doubled so the code stays inside its literal: A'B
		// becomes 'A''B'.
		if (!Globs.checkNullEmpty(doccode))
			lp.WHERE += " @AND " + DOCCODE + " = '" + doccode.replace("\\", "\\\\").replace("'", "''") + "'";
		if (!Globs.checkNullEmptyDate(docdate))
			lp.WHERE += " @AND " + DOCDATE + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate) + "'";
		// A docnum equal to Globs.DEF_INT counts as no filter, the same as null.
		if ((docnum != null) && (!docnum.equals(Globs.DEF_INT)))
			lp.WHERE += " @AND " + DOCNUM + " = " + docnum.toString();
		lp.ORDERBY = " ORDER BY " + DOCDATE + " DESC, " + DOCNUM + " DESC";
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}
}
