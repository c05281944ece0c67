/*
 * Defines the comlavmov table in the company database and two ways to read it. The column-name
 * constants feed the DDL and both readers. findrecord looks rows up by exact values of the four
 * key columns through a prepared statement. lista opens Popup_Lista.showDialog filtered by
 * document and sorted newest first. Each row is one numbered row (DOCRIGA) of a document
 * identified by code, date and number.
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

public class Comlavmov 
{
	/**
	 * Tags the table as belonging to the Database.DBAZI database.
	 */
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE = "comlavmov";
	
	/**
	 * Every column name carries the comlavmov_ prefix.
	 */
	public static final String DOCCODE = "comlavmov_doccode";
	public static final String DOCDATE = "comlavmov_docdate";
	public static final String DOCNUM = "comlavmov_docnum";
	public static final String DOCRIGA = "comlavmov_docriga";
	public static final String DOCRIFCODE = "comlavmov_docrifcode";
	public static final String DOCRIFDATE = "comlavmov_docrifdate";
	public static final String DOCRIFNUM = "comlavmov_docrifnum";
	public static final String DOCRIFRIGA = "comlavmov_docrifriga";
	public static final String CLIFORCODE = "comlavmov_cliforcode";
	public static final String TYPEMOV = "comlavmov_typemov";
	public static final String CODEDEP = "comlavmov_codedep";
	public static final String PROCODE = "comlavmov_procode";
	public static final String PRODESC = "comlavmov_prodesc";
	public static final String UNITAMIS = "comlavmov_unitamis";
	public static final String CODIVA = "comlavmov_codiva";
	public static final String INDICONTAB = "comlavmov_indicontab";
	public static final String PROQTAPREV = "comlavmov_proqtaprev";
	public static final String PROQTACONS = "comlavmov_proqtacons";
	public static final String PROTIMEPREV = "comlavmov_protimeprev";
	public static final String PROTIMECONS = "comlavmov_protimecons";
	public static final String PREZNETTIVA = "comlavmov_preznettiva";
	public static final String IMPONETTIVA = "comlavmov_imponettiva";
	public static final String COSTOTOT = "comlavmov_costotot";
	public static final String MARGINE = "comlavmov_margine";
	public static final String TIMEORDINIZ = "comlavmov_timeordiniz";
	public static final String TIMEORDFINE = "comlavmov_timeordfine";
	public static final String TIMESTRINIZ = "comlavmov_timestriniz";
	public static final String TIMESTRFINE = "comlavmov_timestrfine";
	public static final String ESCLPRINT = "comlavmov_esclprint";
	public static final String ESCLFATT = "comlavmov_esclfatt";
	public static final String NOTE = "comlavmov_note";
	public static final String UTLASTAGG = "comlavmov_utlastagg";
	public static final String DTLASTAGG = "comlavmov_dtlastagg";
	
	/**
	 * Codes stored in the TINYINT TYPEMOV column; its default 0 equals TYPEMOV_SERVINT.
	 */
	public static final int TYPEMOV_SERVINT = 0;
	public static final int TYPEMOV_SERVEST = 1;
	public static final int TYPEMOV_PRODOTT = 2;
	public static final int TYPEMOV_COMMENT = 3;

	/**
	 * Unlike comlavdet this table also stores CODIVA and INDICONTAB and has no SERVCODE. The
	 * primary key stops at DOCRIGA, so a full key matches at most one row.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ DOCCODE  + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DOCDATE  + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
			+ DOCNUM  + " INT NOT NULL DEFAULT 0, "
			+ DOCRIGA  + " INT NOT NULL DEFAULT 0, "
			+ DOCRIFCODE  + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DOCRIFDATE  + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
			+ DOCRIFNUM  + " INT NOT NULL DEFAULT 0, "
			+ DOCRIFRIGA  + " INT NOT NULL DEFAULT 0, "
			+ CLIFORCODE  + " INT NOT NULL DEFAULT 0, "
			+ TYPEMOV + " TINYINT NOT NULL DEFAULT 0, "
			+ CODEDEP  + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ PROCODE  + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " DEFAULT '', "
			+ PRODESC  + " VARCHAR(8192) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ UNITAMIS  + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CODIVA + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ INDICONTAB + " TINYINT DEFAULT 0, "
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
					+ DOCRIGA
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
			+ "ADD INDEX " + TABLE + "_commlav (" + Comlavmov.DOCRIFCODE + "," + Comlavmov.DOCRIFDATE + "," + Comlavmov.DOCRIFNUM + "), "
			+ " ADD INDEX " + TABLE + "_clifor (" + Comlavmov.CLIFORCODE + ")"; 
	
	/**
	 * Returns a result set positioned on the first matching row, or null when conn is null or
	 * closed, nothing matches or a SQLException occurs. Null arguments add no filter. With all
	 * four set, the primary key allows at most one row.
	 */
	public static ResultSet findrecord(Connection conn, String doccode, String docdate, Integer docnum, Integer docriga)
	{
		ResultSet rs = null;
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
			if (docriga != null)
				where += " @AND " + DOCRIGA + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// Example: only docdate and docriga set give " WHERE comlavmov_docdate = ? AND
			// comlavmov_docriga = ?".
			String query = "SELECT * FROM " + TABLE + where;
			// The scroll-insensitive type is what lets rs.first() below move to the first row.
			PreparedStatement ps = conn.prepareStatement(query, 
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// x counts only the non-null arguments; in the example docriga is bound at index 2.
			int x = 1;
			if (doccode != null) ps.setString(x++, doccode);
			if (docdate != null) ps.setString(x++, docdate);
			if (docnum != null) ps.setInt(x++, docnum);
			if (docriga != null) ps.setInt(x++, docriga);
			rs = ps.executeQuery();
			// The result set is returned with its statement open, because closing the statement
			// would close the result set too.
			if ((rs != null) && rs.first()) return rs;
		}
		catch (SQLException err)
		{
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
		// The code is quoted as a literal after doubling backslashes and single quotes: A'B
		// becomes 'A''B'.
		if (!Globs.checkNullEmpty(doccode))
			lp.WHERE += " @AND " + DOCCODE + " = '" + doccode.replace("\\", "\\\\").replace("'", "''") + "'";
		// The date is quoted after Globs.convdate turns it from TYPE_DATE into DATE_DBS form.
		if (!Globs.checkNullEmptyDate(docdate))
			lp.WHERE += " @AND " + DOCDATE + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate) + "'";
		// Globs.DEF_INT is treated as "no number", so such a docnum adds no filter.
		if ((docnum != null) && (!docnum.equals(Globs.DEF_INT)))
			lp.WHERE += " @AND " + DOCNUM + " = " + docnum.toString();
		// Newest documents first: date descending, then number descending within a date.
		lp.ORDERBY = " ORDER BY " + DOCDATE + " DESC, " + DOCNUM + " DESC";
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}
}
