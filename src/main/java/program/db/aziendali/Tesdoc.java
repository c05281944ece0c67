/*
 * Defines the document header table as column-name constants, type codes, and SQL text that
 * creates the table and its indexes, and offers static lookups over it. Both find methods build a
 * WHERE clause only from the arguments that are not null. Each binds the values in the same order
 * the clauses were added and returns a result set already positioned on its first row. The list
 * method adds a document code, a date and the current user's agent code to a ListParams filter,
 * then passes it to Popup_Lista to show a selection dialog.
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

/**
 * Only static members are declared, so callers use the class directly and never need an instance.
 */
public class Tesdoc {

	/**
	 * The value is not final, so any caller can point later users of this field at a different
	 * database than Database.DBAZI.
	 */
	public static int DB_TYPE = Database.DBAZI;			// Suggerita Database a cui connettersi
	
	/**
	 * The same name is used by CREATE_TABLE, CREATE_INDEX, both find queries and the ListParams
	 * built in lista, so changing it here changes all of them together.
	 */
	public static final String TABLE = "tesdoc";
	/**
	 * CODE, DATE, NUM and GROUP are the first four of the six primary-key columns and the only
	 * columns declared NOT NULL.
	 */
	public static final String CODE = "tesdoc_code";
	public static final String DATE = "tesdoc_date";
	public static final String NUM = "tesdoc_num";
	public static final String GROUP = "tesdoc_group";
	/**
	 * Holds one of the TYPESOGG_* codes, and together with CLIFORCODE it completes the primary
	 * key, so the same code, date, number and group can occur once per subject type and subject
	 * code.
	 */
	public static final String TYPESOGG = "tesdoc_typesogg";
	public static final String CLIFORCODE = "tesdoc_cliforcode";
	public static final String CLIFORDESC = "tesdoc_clifordesc";
	public static final String MANDANTETYPE = "tesdoc_mandantetype";
	public static final String MANDANTECODE = "tesdoc_mandantecode";
	public static final String ART73 = "tesdoc_art73";
	public static final String CODEMEPA = "tesdoc_codemepa";
	public static final String RAGGRDDT = "tesdoc_raggrddt";
	public static final String CODAGE = "tesdoc_codage";
	public static final String CODPAG = "tesdoc_codpag";
	public static final String DTDECPAG = "tesdoc_dtdecpag";
	public static final String BANCAPP = "tesdoc_bancapp";
	public static final String CODDES_1 = "tesdoc_coddes_1";
	public static final String CODDES_2 = "tesdoc_coddes_2";
	public static final String DESCDES_1 = "tesdoc_descdes_1";
	public static final String DESCDES_2 = "tesdoc_descdes_2";
	public static final String ARROTDOC = "tesdoc_arrotdoc";
	public static final String IMPDOC = "tesdoc_impdoc";
	public static final String IMPIVA = "tesdoc_impiva";
	public static final String IMPPAG = "tesdoc_imppag";
	public static final String IMPPAG_MM = "tesdoc_imppag_mm";
	public static final String IMPPAG_CC = "tesdoc_imppag_cc";
	public static final String IMPPAG_SS = "tesdoc_imppag_ss";
	public static final String RITIMPORTO = "tesdoc_ritimporto";
	public static final String BOLLOFLAG = "tesdoc_bolloflag";
	public static final String BOLLOIMPO = "tesdoc_bolloimpo";
	public static final String DTCONS_1 = "tesdoc_dtcons_1";
	public static final String DTCONS_2 = "tesdoc_dtcons_2";
	public static final String DTCONFORD = "tesdoc_dtconford";
	public static final String DTCONFEVAS = "tesdoc_dtconfevas";
	public static final String CODVETT_1 = "tesdoc_codvett_1";
	public static final String CODVETT_2 = "tesdoc_codvett_2";
	public static final String CONDUCEN = "tesdoc_conducen";
	public static final String CODEMEZZO = "tesdoc_codemezzo";
	public static final String RIFDOCCODE = "tesdoc_rifdoccode";
	public static final String RIFDOCDATE = "tesdoc_rifdocdate";
	public static final String RIFDOCNUM = "tesdoc_rifdocnum";
	public static final String RIFDOCGROUP = "tesdoc_rifdocgroup";
	public static final String GENDOCCODE = "tesdoc_gendoccode";
	public static final String GENDOCDATE = "tesdoc_gendocdate";
	public static final String GENDOCNUM = "tesdoc_gendocnum";
	public static final String GENDOCGROUP = "tesdoc_gendocgroup";
	public static final String CODMOVMAG = "tesdoc_codmovmag";
	public static final String CAUSCONTA = "tesdoc_causconta";
	public static final String DTREGCON = "tesdoc_dtregcon";
	public static final String NUMREGCON = "tesdoc_numregcon";
	public static final String DTCOMPETENZA = "tesdoc_dtcompetenza";
	public static final String CAUSCONTAINC = "tesdoc_causcontainc";
	public static final String DTREGCONINC = "tesdoc_dtregconinc";
	public static final String NUMREGCONINC = "tesdoc_numregconinc";
	public static final String CODREGIVA = "tesdoc_codregiva";
	public static final String ESCPAGDOC_1 = "tesdoc_escpagdoc_1";
	public static final String ESCPAGDOC_2 = "tesdoc_escpagdoc_2";
	public static final String ADDSPEDOC = "tesdoc_addspedoc";
	public static final String CODESIVADOC = "tesdoc_codesivadoc";
	public static final String CODPORDOC = "tesdoc_codpordoc";
	public static final String CODSPEDOC = "tesdoc_codspedoc";
	public static final String VALUTADOC = "tesdoc_valutadoc";
	public static final String VALCAMBIODOC = "tesdoc_valcambiodoc";
	public static final String SPESEINCASSO = "tesdoc_speseincasso";
	public static final String SPESETRASP = "tesdoc_spesetrasp";
	public static final String SPESEASSIC = "tesdoc_speseassic";
	public static final String SPESECONTRAS = "tesdoc_spesecontras";
	public static final String SPESEVARIE = "tesdoc_spesevarie";
	public static final String SPESEIVA = "tesdoc_speseiva";
	public static final String SPESEESCL = "tesdoc_speseescl";
	public static final String SCPIEDETYPE = "tesdoc_scpiedetype";
	public static final String SCPIEDEPERC = "tesdoc_scpiedeperc";
	public static final String SCPIEDEIMPO = "tesdoc_scpiedeimpo";
	public static final String SCPIEDEGEN = "tesdoc_scpiedegen";
	public static final String SCPIEDE_MM = "tesdoc_scpiede_mm";
	public static final String SCPIEDE_CC = "tesdoc_scpiede_cc";
	public static final String SCPIEDE_SS = "tesdoc_scpiede_ss";
	public static final String TOTOMAGGI = "tesdoc_totomaggi";
	public static final String TRASPCAUS = "tesdoc_traspcaus";
	public static final String DTTRASP = "tesdoc_dttrasp";
	public static final String TIMETRASP = "tesdoc_timetrasp";
	public static final String DTRITMERCE = "tesdoc_dtritmerce";
	public static final String TIMERITMERCE = "tesdoc_timeritmerce";
	public static final String TOTCOLLI = "tesdoc_totcolli";
	public static final String TOTPEZZI = "tesdoc_totpezzi";
	public static final String TOTPALLET = "tesdoc_totpallet";
	public static final String TOTPALLSVR = "tesdoc_totpallsvr";
	public static final String TOTPESONETTO = "tesdoc_totpesonetto";
	public static final String TOTPESOLORDO = "tesdoc_totpesolordo";
	public static final String ASPETTOBENI = "tesdoc_aspettobeni";
	public static final String ANNOTAZIONI_1 = "tesdoc_annotazioni_1";
	public static final String ANNOTAZIONI_2 = "tesdoc_annotazioni_2";
	public static final String IVACOMPRESA = "tesdoc_ivacompresa";
	public static final String CHECKSCONTRINO = "tesdoc_checkscontrino";
	public static final String LOTTERIACODE = "tesdoc_lotteriacode";
	public static final String COPIEDOC = "tesdoc_copiedoc";
	public static final String DTVALID = "tesdoc_dtvalid";
	public static final String PROMOCODE = "tesdoc_promocode";
	public static final String PROMOCARD = "tesdoc_promocard";
	public static final String SENDSERVER = "tesdoc_sendserver";
	public static final String SENDMAILID = "tesdoc_sendmailid";
	public static final String SENDMAILDT = "tesdoc_sendmaildt";
	public static final String SENDWAID = "tesdoc_sendwaid";
	public static final String SENDWADT = "tesdoc_sendwadt";
	public static final String APPUNTAMID = "tesdoc_appuntamid";
	public static final String NUMCONTO = "tesdoc_numconto";
	public static final String UTLASTAGG = "tesdoc_utlastagg";
	public static final String DTLASTAGG = "tesdoc_dtlastagg";
	
	/**
	 * These codes are stored in the TINYINT column TYPESOGG, whose default is 0, so a row inserted
	 * without a type counts as TYPESOGG_CLI.
	 */
	public static final int TYPESOGG_CLI = 0;
	public static final int TYPESOGG_FOR = 1;
	public static final int TYPESOGG_NULL = 2;
	
	/**
	 * These codes are stored in the RAGGRDDT column, whose default is 0, so an unset row reads as
	 * RAGGRDDT_SI.
	 */
	public static final int RAGGRDDT_SI = 0;
	public static final int RAGGRDDT_NO = 1;
	public static final int RAGGRDDT_SOSP = 2;

	/**
	 * These match the 0/1/2 legend written beside SCPIEDETYPE in CREATE_TABLE, and the column
	 * default 0 selects SCPIEDETYPE_SCOIMPDOC.
	 */
	public static final int SCPIEDETYPE_SCOIMPDOC = 0;
	public static final int SCPIEDETYPE_SCOTOTDOC = 1;
	public static final int SCPIEDETYPE_MAGTOTDOC = 2;	

	/**
	 * These match the 0/1 legend beside SCPIEDEGEN in CREATE_TABLE, and the default 0 selects
	 * SCPIEDEGEN_PERC.
	 */
	public static final int SCPIEDEGEN_PERC = 0;
	public static final int SCPIEDEGEN_IMPO = 1;	
	
	/**
	 * IF NOT EXISTS lets this run on every start without failing when the table is already
	 * present. Unset dates default to Globs.DEF_DATE, times to Globs.DEF_TIME and datetimes to
	 * Globs.DEF_DATETIME. COPIEDOC is the only column whose default is 1 rather than 0 or an empty
	 * string.
	 */
	public static final String CREATE_TABLE =   
		    "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
		+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
		+ DATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
		+ NUM + " INT NOT NULL DEFAULT 0, "
		+ GROUP + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
		+ TYPESOGG + " TINYINT DEFAULT 0, "	
		+ CLIFORCODE + " INT DEFAULT 0, "
		+ CLIFORDESC + " VARCHAR(80) DEFAULT '', "
		+ MANDANTETYPE + " TINYINT DEFAULT 0, "
		+ MANDANTECODE + " INT DEFAULT 0, "
		+ ART73 + " BOOL DEFAULT 0, "
		+ CODEMEPA + " VARCHAR(20) DEFAULT '', "
		+ RAGGRDDT + " TINYINT DEFAULT 0, "	
		+ CODAGE + " VARCHAR(10) DEFAULT '', "
		+ CODPAG + " VARCHAR(10) DEFAULT '', "
		+ DTDECPAG + " DATE DEFAULT '" + Globs.DEF_DATE + "', "	
		+ BANCAPP + " VARCHAR(10) DEFAULT '', "
		+ CODDES_1 + " VARCHAR(10) DEFAULT '', "
		+ CODDES_2 + " VARCHAR(10) DEFAULT '', "
		+ DESCDES_1 + " VARCHAR(128) DEFAULT '', "
		+ DESCDES_2 + " VARCHAR(128) DEFAULT '', "
		+ ARROTDOC + " DOUBLE DEFAULT 0, "
		+ IMPDOC + " DOUBLE DEFAULT 0, "
		+ IMPIVA + " DOUBLE DEFAULT 0, "
		+ IMPPAG + " DOUBLE DEFAULT 0, "
		+ IMPPAG_MM + " TINYINT DEFAULT 0, "
		+ IMPPAG_CC + " TINYINT DEFAULT 0, "
		+ IMPPAG_SS + " INT DEFAULT 0, "
		+ RITIMPORTO + " DOUBLE DEFAULT 0, "
		+ BOLLOFLAG + " BOOL DEFAULT 0, "
		+ BOLLOIMPO + " DOUBLE DEFAULT 0, "	
		+ DTCONS_1 + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		+ DTCONS_2 + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		+ DTCONFORD + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		+ DTCONFEVAS + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		+ CODVETT_1 + " VARCHAR(10) DEFAULT '', "
		+ CODVETT_2 + " VARCHAR(10) DEFAULT '', "
		+ CONDUCEN + " VARCHAR(40) DEFAULT '', "
		+ CODEMEZZO + " VARCHAR(10) DEFAULT '', "
		+ RIFDOCCODE + " VARCHAR(10) DEFAULT '',"	
		+ RIFDOCDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		+ RIFDOCNUM + " INT DEFAULT 0, "
		+ RIFDOCGROUP + " VARCHAR(25) DEFAULT '',"
		+ GENDOCCODE + " VARCHAR(10) DEFAULT '',"
		+ GENDOCDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		+ GENDOCNUM + " INT DEFAULT 0, "
		+ GENDOCGROUP + " VARCHAR(25) DEFAULT '',"
		+ CODMOVMAG + " VARCHAR(10) DEFAULT '', "
		+ CAUSCONTA + " VARCHAR(10) DEFAULT '', "
		+ DTREGCON + " DATE DEFAULT '" + Globs.DEF_DATE +"', "
		+ NUMREGCON + " INT DEFAULT 0, "
		+ DTCOMPETENZA + " DATE DEFAULT '" + Globs.DEF_DATE +"', "
		+ CAUSCONTAINC + " VARCHAR(10) DEFAULT '', "
		+ DTREGCONINC + " DATE DEFAULT '" + Globs.DEF_DATE +"', "
		+ NUMREGCONINC + " INT DEFAULT 0, "
		+ CODREGIVA + " VARCHAR(10) DEFAULT '', "
		+ ESCPAGDOC_1 + " TINYINT DEFAULT 0, "
		+ ESCPAGDOC_2 + " TINYINT DEFAULT 0, "
		+ ADDSPEDOC + " BOOL DEFAULT 0, "
		+ CODESIVADOC + " VARCHAR(10) DEFAULT '', "
		+ CODPORDOC + " VARCHAR(10) DEFAULT '', "
		+ CODSPEDOC + " VARCHAR(10) DEFAULT '', "
		+ VALUTADOC + " VARCHAR(10) DEFAULT '', "
		+ VALCAMBIODOC + " DOUBLE DEFAULT 0, "
		+ SPESEINCASSO + " DOUBLE DEFAULT 0, "
		+ SPESETRASP + " DOUBLE DEFAULT 0, "
		+ SPESEASSIC + " DOUBLE DEFAULT 0, "
		+ SPESECONTRAS + " DOUBLE DEFAULT 0, "
		+ SPESEVARIE + " DOUBLE DEFAULT 0, "
		+ SPESEIVA + " VARCHAR(10) DEFAULT '', "
		+ SPESEESCL + " DOUBLE DEFAULT 0, "
		+ SCPIEDETYPE + " TINYINT DEFAULT 0, " // 0=SCOIMPDOC 1=SCOTOTDOC 2=MAGTOTDOC
		+ SCPIEDEPERC + " DOUBLE DEFAULT 0, "
		+ SCPIEDEIMPO+ " DOUBLE DEFAULT 0, "
		+ SCPIEDEGEN + " TINYINT DEFAULT 0, " // 0=PERC 1=IMPO
		+ SCPIEDE_MM + " TINYINT DEFAULT 0, "
		+ SCPIEDE_CC + " TINYINT DEFAULT 0, "
		+ SCPIEDE_SS + " INT DEFAULT 0, "
		+ TOTOMAGGI + " DOUBLE DEFAULT 0, "	
		+ TRASPCAUS + " VARCHAR(50) DEFAULT '', "
		+ DTTRASP + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		+ TIMETRASP + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
		+ DTRITMERCE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		+ TIMERITMERCE + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
		+ TOTCOLLI + " DOUBLE DEFAULT 0, "
		+ TOTPEZZI + " DOUBLE DEFAULT 0, "
		+ TOTPALLET + " DOUBLE DEFAULT 0, "
		+ TOTPALLSVR + " DOUBLE DEFAULT 0, "
		+ TOTPESONETTO + " DOUBLE DEFAULT 0, "
		+ TOTPESOLORDO + " DOUBLE DEFAULT 0, "
		+ ASPETTOBENI + " VARCHAR(50) DEFAULT '', "
		+ ANNOTAZIONI_1 + " VARCHAR(128) DEFAULT '', "
		+ ANNOTAZIONI_2 + " VARCHAR(128) DEFAULT '', "
		+ IVACOMPRESA + " BOOL DEFAULT 0, "
		+ CHECKSCONTRINO + " BOOL DEFAULT 0, "
		+ LOTTERIACODE + " VARCHAR(40) DEFAULT '', "
		+ COPIEDOC + " TINYINT DEFAULT 1, "
		+ DTVALID + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		+ PROMOCODE + " VARCHAR(20) DEFAULT '', "
		+ PROMOCARD + " VARCHAR(40) DEFAULT '', "
		+ SENDSERVER + " BOOL DEFAULT 0, "
		+ SENDMAILID + " INT DEFAULT 0, "			
		+ SENDMAILDT + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "		
		+ SENDWAID + " INT DEFAULT 0, "
		+ SENDWADT + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
		+ APPUNTAMID + " INT DEFAULT 0, "
		+ NUMCONTO + " VARCHAR(40) DEFAULT '', "
		+ UTLASTAGG + " VARCHAR(40) DEFAULT '', "
		+ DTLASTAGG + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "					
		+ "PRIMARY KEY (" + CODE + "," + DATE + "," + NUM + "," + GROUP + "," + TYPESOGG + "," + CLIFORCODE + ")"
		+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";	
	/**
	 * Unlike CREATE_TABLE, this has no existence check, so it adds all ten indexes in one ALTER
	 * and must run only against a table that does not already have these index names. The
	 * reference columns are indexed twice in different orders: tesdoc_rif serves searches that
	 * lead with the code, and tesdoc_rif2 serves those that lead with date and number.
	 * tesdoc_dtnumreg matches the DTREGCON and NUMREGCON filter in findrecord_contab.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX " + CODE + " (" + CODE + ")"
	        + ",  ADD INDEX " + DATE + " (" + DATE + ")"
	        + ",  ADD INDEX " + NUM + " (" + NUM + ")"
	        + ",  ADD INDEX " + GROUP + " (" + GROUP + ")"
	        + ",  ADD INDEX " + CLIFORCODE + " (" + CLIFORCODE + ")"
	        + ",  ADD INDEX " + IMPDOC + " (" + IMPDOC + ")"
	        + ",  ADD INDEX " + "tesdoc_rif (" + RIFDOCCODE + "," + RIFDOCDATE + "," + RIFDOCNUM + "," + RIFDOCGROUP + ")"
            + ",  ADD INDEX " + "tesdoc_rif2 (" + RIFDOCDATE + "," + RIFDOCNUM + "," + RIFDOCCODE + "," + RIFDOCGROUP + ")"
            + ",  ADD INDEX " + "tesdoc_gen (" + GENDOCCODE + "," + GENDOCDATE + "," + GENDOCNUM + "," + GENDOCGROUP + ")"
            + ",  ADD INDEX " + "tesdoc_dtnumreg (" + DTREGCON + "," + NUMREGCON + ")";

	/**
	 * Accepts null and swallows any SQLException from close, so the find methods can call it on
	 * every exit path without adding another failure.
	 */
	private static void chiudi(PreparedStatement ps) {
		if (ps == null) return;
		try {
		  ps.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * Any argument left null drops that column from the filter, so a partial key can return
	 * several headers. Returns null when the connection is null or closed, when no row matches, or
	 * after an SQL error has been reported. The statement is closed here only when nothing is
	 * returned, because the returned result set depends on it.
	 */
	public static ResultSet findrecord(Connection conn, String code, String date, Integer num, String group, Integer typesogg, Integer cliforcode) {
		// Stays null unless the query runs, and is returned only when first() finds a row.
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
		  // A null or closed connection returns before any statement exists, so there is nothing
		  // to close on this path.
		  if (conn == null || conn.isClosed()) return null;
		  // Each non-null argument appends a clause with a placeholder marker. For example,
		  // passing only code and num gives " @AND tesdoc_code = ? @AND tesdoc_num = ?", which the
		  // next two lines turn into " WHERE tesdoc_code = ? AND tesdoc_num = ?". If every
		  // argument is null, the WHERE stays empty and the query reads the whole table.
		  String where = "";
          if (code != null) where += " @AND " + CODE + " = ?";
          if (date != null) where += " @AND " + DATE + " = ?";
          if (num != null) where += " @AND " + NUM + " = ?";
		  if (group != null) where += " @AND " + GROUP + " = ?";
		  if (typesogg != null) where += " @AND " + TYPESOGG + " = ?";
	      if (cliforcode != null) where += " @AND " + CLIFORCODE + " = ?";
		  where = where.replaceFirst("@AND", "WHERE");
		  where = where.replaceAll("@AND", "AND");
		  String query = "SELECT * FROM " + TABLE + where;
		  // The result set is scrollable because first() is used to test for a match. That leaves
		  // the cursor on row one, so a caller must read the current row before calling next(), or
		  // the first header is skipped.
		  ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		  // Parameter indexes start at 1 and are bound in the same order as the clauses were
		  // appended above, so the two if-chains must always list the same arguments in the same
		  // order.
		  int x = 1;
		  if (code != null) ps.setString(x++, code);
		  // The date is bound as a string, so it must already be in a form the database accepts
		  // for a DATE column.
		  if (date != null) ps.setString(x++, date);
		  if (num != null) ps.setInt(x++, num);
		  if (group != null) ps.setString(x++, group);
		  if (typesogg != null) ps.setInt(x++, typesogg);
		  if (cliforcode != null) ps.setInt(x++, cliforcode);
		  rs = ps.executeQuery();
		  // Returning here leaves both the statement and the result set open, and closing them is
		  // up to the caller.
		  if (rs.first()) {
              return rs;
          }
		} catch (SQLException e) {
         // The exception is handed to Globs.gest_errore, and control then falls through to close
         // the statement and return null, so callers cannot tell an error from a miss by the
         // return value.
         Globs.gest_errore(null, e, true, false);
		}
		// Reached when no row matched or after an error. The statement is closed, and the result
		// set it produced is not returned.
		chiudi(ps);
		return null;
	}
	
	/**
	 * Looks up headers by the date and number of their accounting registration, using the same
	 * placeholder building, binding order and return contract as findrecord. With both arguments
	 * null it selects every row.
	 */
	public static ResultSet findrecord_contab(Connection conn, String regdate, Integer regnum) {
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
		  if (conn == null || conn.isClosed()) return null;
		  String where = "";
		  // regdate is bound with setString below, so like the date in findrecord it must be in a
		  // form the database accepts for DTREGCON.
		  if (regdate != null) where += " @AND " + DTREGCON + " = ?";
		  if (regnum != null) where += " @AND " + NUMREGCON + " = ?";
		  where = where.replaceFirst("@AND", "WHERE");
		  where = where.replaceAll("@AND", "AND");
		  String query = "SELECT * FROM " + TABLE + where;
		  ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		  int x = 1;
		  if (regdate != null) ps.setString(x++, regdate);
		  if (regnum != null) ps.setInt(x++, regnum);
		  rs = ps.executeQuery();
		  // On a match, the statement and the result set stay open and become the caller's to
		  // close, and the cursor already sits on the first row.
		  if (rs.first()) {
              return rs;
          }
		} catch (SQLException e) {
         Globs.gest_errore(null, e, true, false);
		}
		// Reached when nothing matched or after an error has been reported. Only the statement is
		// closed here.
		chiudi(ps);
		return null;
	}
	
    /**
     * If the caller passes its own ListParams, the conditions below are appended to its existing
     * WHERE, so reusing one instance across calls adds the same filters again. A null lp starts
     * from a fresh ListParams for this table.
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String doccode, String docdate, ListParams lp) {
    	if (lp == null) lp = new ListParams(Tesdoc.TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// An empty code is skipped just like null, so it never produces a filter for code = ''.
		// Escaping backslashes and then quotes turns an input such as O'Brien into the literal
		// 'O''Brien'.
		if (doccode != null && !doccode.isEmpty()) {
		  // valori letterali con apici e backslash escapati
		  lp.WHERE += " @AND " + Tesdoc.CODE + " = '" + doccode.replace("\\", "\\\\").replace("'", "''") + "'";
		}
		// The date is converted to the database format by Globs.convdate before it is quoted, and
		// no escaping is applied to it.
		if (docdate != null && !docdate.isEmpty()) {
		  lp.WHERE += " @AND " + Tesdoc.DATE + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate) + "'";
		}
		// When a user is set and has an agent code, the list is limited to documents with that
		// agent. A user with an empty agent code sees documents for every agent.
		if (Globs.UTENTE != null && !Globs.UTENTE.getString("utenti_codage").isEmpty()) {
		  lp.WHERE += " @AND " + Tesdoc.CODAGE + " = '" + Globs.UTENTE.getString("utenti_codage").replace("\\", "\\\\").replace("'", "''") + "'";
		}
		// This replaces any ORDERBY already set in lp, so the newest dates come first, and
		// documents with the same date are ordered by descending number.
		lp.ORDERBY = " ORDER BY " + Tesdoc.DATE + " DESC, " + Tesdoc.NUM + " DESC";
	    // The WHERE still holds the @AND markers added above and is passed unchanged to
	    // Popup_Lista.showDialog, whose returned map is returned as is.
	    return Popup_Lista.showDialog(conn, progname, Tesdoc.TABLE, lp);
  	}
	
}
