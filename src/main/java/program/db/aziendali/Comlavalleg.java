/*
 * Describes the comlavalleg table, which stores attachments as BLOBs keyed by document code, date,
 * number and a progressive attachment number, plus a reference to another document. findrecord
 * fetches matching rows, getLastNumProg reads the highest attachment number used for a document,
 * and lista opens the popup list, optionally restricted to one document code. findrecord and
 * getLastNumProg build their WHERE clause from whichever key arguments are non-null, so passing
 * null widens the search.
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

public class Comlavalleg {
	
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE	 	= "comlavalleg";			// TABELLA SQL RELATIVA AGLI ALLEGATI DELLE COMMESSE
	public static final String DOCCODE		= TABLE + "_doccode";		// codice del documento
	public static final String DOCDATE		= TABLE + "_docdate";		// data del documento 
	public static final String DOCNUM		= TABLE + "_docnum";		// numero del documento
	public static final String ALLEGNUM		= TABLE + "_allegnum";		// numero consecutivo dell'allegato
	public static final String DOCRIFCODE	= TABLE + "_docrifcode";	// codice del documento di riferimento
	public static final String DOCRIFDATE	= TABLE + "_docrifdate";	// data del documento di riferimento "
	public static final String DOCRIFNUM	= TABLE + "_docrifnum";		// numero del documento di riferimento "
	public static final String ALLEGDATE	= TABLE + "_allegdate";		// data inserimento allegato nel documento
	public static final String ALLEGNAME	= TABLE + "_allegname";		// nome dell'allegato
	public static final String ALLEGBLOB	= TABLE + "_allegblob";		// allegato in formato BLOB;
	public static final String ALLEGDESC	= TABLE + "_allegdesc";		// descrizione dell'allegato
	public static final String APPLIC		= TABLE + "_applic";		// nome dell'applicazione di riferimento
	public static final String UTENTE		= TABLE + "_utente";		// codice utente
	public static final String NOTE			= TABLE + "_note";
	
	/**
	 * The four-part primary key lets one document hold many attachments, told apart only by the
	 * attachment number; the document code uses a case-insensitive collation.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE IF NOT EXISTS " + TABLE + " (" +

					DOCCODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
					DOCDATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', " +
					DOCNUM + " INT NOT NULL DEFAULT 0, " +
					ALLEGNUM + " INT NOT NULL DEFAULT 0, " +
					
					DOCRIFCODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
					DOCRIFDATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', " +
					DOCRIFNUM + " INT NOT NULL DEFAULT 0, " +
					
					ALLEGDATE + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', " +
					ALLEGNAME + " VARCHAR(60) DEFAULT '', " +
					ALLEGBLOB + " MEDIUMBLOB, " +
					ALLEGDESC + " VARCHAR(1024) DEFAULT '', " +
					
					APPLIC + " VARCHAR(40) DEFAULT '', " +
					UTENTE + " VARCHAR(40) DEFAULT '', " +
					NOTE + " VARCHAR(1024) DEFAULT '', " +
					
					"PRIMARY KEY (" + DOCCODE + "," + DOCDATE + "," + DOCNUM + "," + ALLEGNUM + ")" +
					") " + "ENGINE = " + Database.DB_ENGINE_INNODB
						 + " DEFAULT CHARSET=" + Database.DB_CHARSET
						 + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Indexes the reference triple so that rows can be looked up by the document they refer to
	 * rather than by their own key.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " " +
			"ADD INDEX " + TABLE + "_rif (" + DOCRIFCODE + "," + DOCRIFDATE + "," + DOCRIFNUM + ")";

	
	/**
	 * Returns the result set on its first matching row, or null when the connection is null or
	 * closed, nothing matches, or the query fails; in the no-match and failure cases the statement
	 * is closed here. The caller owns a returned result set and must close it. Passing every
	 * argument as null selects the whole table.
	 */
	public static ResultSet findrecord(Connection conn, String doccode, String docdate, Integer docnum, Integer allegnum) {
												
		ResultSet rs = null;
		PreparedStatement ps = null;
		
		try {

			if (conn == null || conn.isClosed())
				return null;
				
			// Each non-null argument adds one condition in this fixed order, and the placeholder
			// rewrite turns the first @AND into WHERE and the rest into AND: doccode and docnum
			// alone give " WHERE comlavalleg_doccode = ? AND comlavalleg_docnum = ?".
			String where = "";
			if (doccode != null) 
				where = where + " @AND " + DOCCODE + " = ?";
			if (docdate != null) 
				where = where + " @AND " + DOCDATE + " = ?";
			if (docnum != null) 
				where = where + " @AND " + DOCNUM + " = ?";
			if (allegnum != null) 
				where = where + " @AND " + ALLEGNUM + " = ?";
		
			// il primo segnaposto diventa WHERE, gli altri AND
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll  ("@AND", "AND");

			String query = "SELECT * FROM " + TABLE;
			query = query + where;
				
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			// Parameters are bound in the same order as the conditions above, otherwise values
			// would land on the wrong column; the date is bound as text.
			int x = 1;
		
			if (doccode != null)
				ps.setString(x++, doccode);
			if (docdate != null)
				ps.setString(x++, docdate);
			if (docnum != null)
				ps.setInt(x++, docnum);
			if (allegnum != null)
				ps.setInt(x++, allegnum);
				
			rs = ps.executeQuery();
				
			if (rs.first())
				return rs;
			rs.close();
			ps.close();
			return null;
			
		} catch (SQLException err) {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return null; 
		}

	}

	/**
	 * Returns the highest attachment number stored for the given document, or Globs.DEF_INT when
	 * the connection is null or closed or the query fails. When the document has no attachments,
	 * MAX yields SQL NULL, which getInt reads as 0.
	 */
	public static Integer getLastNumProg(Connection conn, String doccode, String docdate, Integer docnum) {

		Integer		lastnum = Globs.DEF_INT;
		
		PreparedStatement	ps = null;
		ResultSet 			rs = null;

		try {

			if (conn == null || conn.isClosed())
				return lastnum;
			
			// Same placeholder scheme as findrecord, but without the attachment number, so the
			// maximum spans every attachment of the document.
			String where = "";
			if (doccode != null) 
				where = where + " @AND " + DOCCODE + " = ?";
			if (docdate != null) 
				where = where + " @AND " + DOCDATE + " = ?";
			if (docnum != null) 
				where = where + " @AND " + DOCNUM + " = ?";
		
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll  ("@AND", "AND");
								
			String query = "SELECT MAX(" + ALLEGNUM + ") FROM " + TABLE;
			query = query + where;
				
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			int x = 1;
		
			if (doccode != null)
				ps.setString(x++, doccode);
			if (docdate != null)
				ps.setString(x++, docdate);
			if (docnum != null)
				ps.setInt(x++, docnum);
				
			rs = ps.executeQuery();
			if (rs != null && rs.first())
				lastnum = rs.getInt(1);
				
		} catch (SQLException err) {
			return lastnum;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return lastnum;
	}

	/**
	 * Visualizza l'elenco degli allegati, filtrato per codice documento se indicato
	 * @param conn
	 * @param progname
	 * @param titolo  titolo della lista (può essere nullo)
	 * @param doccode codice del documento (può essere nullo)
	 * @param lp	  parametri lista
	 * @return		  array contenente info selezionate dalla lista
	 */
	public static HashMap<String,String> lista(	Connection conn,
												String		progname,
												String 		titolo,
												String 		doccode, // può essere nullo
												ListParams	lp) {
		
		// A null lp gets default parameters, and a null title keeps the title lp already has.
		if (lp == null)
			lp = new ListParams(Comlavalleg.TABLE);
		
		if (titolo != null)
			lp.TITOLO = titolo;
		
		// A non-empty doccode replaces any WHERE already set in lp; its value is quoted as a
		// literal with backslashes and single quotes doubled, so O'K becomes 'O''K'.
		if (doccode != null && !doccode.isEmpty()) {
			String codice = doccode.replace("\\", "\\\\").replace("'", "''");
			lp.WHERE = " @AND " + Comlavalleg.DOCCODE + " = '" + codice + "'";
		}
		
		return Popup_Lista.showDialog(conn, progname, Comlavalleg.TABLE, lp);
		
	}


}
