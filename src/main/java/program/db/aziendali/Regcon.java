/*
 * Defines the column names and schema statements for the regcon table, plus two read helpers keyed
 * on registration date and number. findrecord builds a parameterised SELECT whose WHERE clause has
 * one condition per non-null key and returns an open ResultSet already on its first row. lista
 * appends literal filters to a ListParams, sets newest-first ordering and hands the list to
 * Popup_Lista.showDialog, returning the chosen record.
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

public class Regcon {

	public static int DB_TYPE = Database.DBAZI;

	/**
	 * Every column constant is this prefix plus a suffix, so DATE becomes "regcon_date".
	 */
	public static final String TABLE = "regcon";

	public static final String DATE = TABLE + "_date";
	public static final String NUM = TABLE + "_num";
	public static final String DTCOMPETENZA = TABLE + "_dtcompetenza";
	public static final String CAUSCONTA = TABLE + "_causconta";
	public static final String DOCCODE = TABLE + "_doccode";
	public static final String DOCDATE = TABLE + "_docdate";
	public static final String DOCNUM = TABLE + "_docnum";
	public static final String DOCGROUP = TABLE + "_docgroup";
	public static final String RIFDOCCODE = TABLE + "_rifdoccode";
	public static final String RIFDOCDATE = TABLE + "_rifdocdate";
	public static final String RIFDOCNUM = TABLE + "_rifdocnum";
	public static final String RIFDOCGROUP = TABLE + "_rifdocgroup";
	public static final String CODREGIVA = TABLE + "_codregiva";
	public static final String PROTREGIVA = TABLE + "_protregiva";
	public static final String NUMREGIVA = TABLE + "_numregiva";
	public static final String CODREGIVACOMP = TABLE + "_codregivacomp";
	public static final String PROTREGIVACOMP = TABLE + "_protregivacomp";
	public static final String NUMREGIVACOMP = TABLE + "_numregivacomp";
	public static final String VALUTADOC = TABLE + "_valutadoc";
	public static final String VALCAMBIODOC = TABLE + "_valcambiodoc";
	public static final String DTVALUTADOC = TABLE + "_dtvalutadoc";
	public static final String NOTE = TABLE + "_note";
	public static final String UTLASTAGG = TABLE + "_utlastagg";
	public static final String DTLASTAGG = TABLE + "_dtlastagg";

	/**
	 * A registration is identified by the DATE and NUM pair; all other columns allow NULL and fall
	 * back to their defaults.
	 */
	public static final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS " + TABLE+ " ("+
		DATE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
		NUM+" INT NOT NULL DEFAULT 0, "+
		DTCOMPETENZA+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		CAUSCONTA+" VARCHAR(10) DEFAULT '', "+
		DOCCODE+" VARCHAR(10) DEFAULT '', "+
		DOCDATE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		DOCNUM+" INT DEFAULT 0, "+
		DOCGROUP+" VARCHAR(25) DEFAULT '',"+
		RIFDOCCODE+" VARCHAR(10) DEFAULT '',"+
		RIFDOCDATE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		RIFDOCNUM+" INT DEFAULT 0, "+
		RIFDOCGROUP+" VARCHAR(25) DEFAULT '',"+
		CODREGIVA+" VARCHAR(10) DEFAULT '', "+
		PROTREGIVA+" VARCHAR(10) DEFAULT '',"+
		NUMREGIVA+" INT DEFAULT 0, "+
		CODREGIVACOMP+" VARCHAR(10) DEFAULT '', "+
		PROTREGIVACOMP+" VARCHAR(10) DEFAULT '',"+
		NUMREGIVACOMP+" INT DEFAULT 0, "+
		VALUTADOC+" VARCHAR(10) DEFAULT '', "+
		VALCAMBIODOC+" DOUBLE DEFAULT 0, "+
		DTVALUTADOC+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		NOTE+" VARCHAR(128) DEFAULT '', "+
		UTLASTAGG+" VARCHAR(40) DEFAULT '', "+
		DTLASTAGG+" DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
		"PRIMARY KEY ("+DATE+","+NUM+")"+
		") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	/**
	 * regcon_rif and regcon_rif2 cover the same four reference columns in different orders, so
	 * searches that start from either the code or the date can use an index.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "
		+ "ADD INDEX "+DATE+" ("+DATE+"), "
		+ " ADD INDEX "+NUM+" ("+NUM+"), "
		+ " ADD INDEX "+DTCOMPETENZA+" ("+DTCOMPETENZA+"), "
		+ " ADD INDEX "+CAUSCONTA+" ("+CAUSCONTA+"), "
		+ " ADD INDEX "+DOCCODE+" ("+DOCCODE+"), "
		+ " ADD INDEX "+DOCDATE+" ("+DOCDATE+"), "
		+ " ADD INDEX "+DOCNUM+" ("+DOCNUM+"), "
		+ " ADD INDEX "+CODREGIVA+" ("+CODREGIVA+"), "
		+ " ADD INDEX regcon_keys ("+DATE+","+NUM+"), "
		+ " ADD INDEX regcon_rif ("+RIFDOCCODE+","+RIFDOCDATE+","+RIFDOCNUM+","+RIFDOCGROUP+"), "
		+ " ADD INDEX regcon_rif2 ("+RIFDOCDATE+","+RIFDOCNUM+","+RIFDOCCODE+","+RIFDOCGROUP+")";

	/**
	 * findrecord
	 * Cerca un record nella tabella; le chiavi a NULL non vengono filtrate.
	 * @param date data della registrazione
	 * @param num numero della registrazione
	 * @return ResultSet posizionato sul primo record o NULL se nessuno trovato
	 */
	public static ResultSet findrecord(Connection conn, String date, Integer num) {

		ResultSet rs = null;

		try {
			// A null or closed connection returns null, the same result as "not found".
			if (conn == null || conn.isClosed())
				return null;
			String where = "";
			String query;
			PreparedStatement ps;
			// aggiunge un filtro per ogni chiave non nulla
			if (date != null)
				where += " @AND "+DATE+" = ?";
			// Each non-null key adds a placeholder condition; with both keys the clause is " @AND
			// regcon_date = ? @AND regcon_num = ?".
			if (num != null)
				where += " @AND "+NUM+" = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// After the replacements that becomes " WHERE regcon_date = ? AND regcon_num = ?";
			// with both keys null, where is empty and every row is selected.
			query = "SELECT * FROM "+TABLE+where;
			// A scrollable cursor is needed for the rs.first() call below.
			ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// x tracks the placeholder index, so values must be bound in the same order the
			// conditions were added.
			int x=1;
			if (date != null)
				ps.setString(x++, date);
			if (num != null)
				ps.setInt(x++, num);
			rs = ps.executeQuery();
			// first() moves to the first row, so a non-null return is already positioned; the
			// statement is left open with the ResultSet handed to the caller.
			if (!rs.first()) {
				return null;
			} else {
				return rs;
			}
		} catch(SQLException err) {
			// SQL errors are swallowed and reported as null, like an empty result.
			return null;
		}

	}

	/**
	 * lista
	 * Visualizza la lista delle registrazioni contabili
	 * @param conn connessione al DB
	 * @param progname nome del programma chiamante
	 * @param titolo titolo della lista
	 * @param date data della registrazione
	 * @param num numero della registrazione
	 * @param lp parametri della lista
	 * @return record selezionato o NULL se nessuno selezionato
	*/
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, String date, Integer num, ListParams lp) {

		if (lp == null)
			lp = new ListParams("regcon");

		if (titolo != null)
			lp.TITOLO = titolo;

		// chiavi
		if (date != null && !date.isEmpty())
			lp.WHERE += " @AND " + DATE + " = '"+date.replace("\\", "\\\\").replace("'", "''")+"'";

		// lp.WHERE is appended to, so filters already present in a caller-supplied lp are kept;
		// the date is quoted after doubling backslashes and single quotes, while num is inserted
		// as an unquoted integer.
		if (num != null)
			lp.WHERE += " @AND " + NUM + " = "+num;

		// Any ORDERBY in the passed lp is replaced, putting the latest registrations first.
		lp.ORDERBY = " ORDER BY "+DATE+" DESC, "+NUM+" DESC";

		return Popup_Lista.showDialog(conn, progname, TABLE, lp);


	}

}
