/*
 * Declares the instalment table, whose seven-column key combines document code, date, number and
 * group with a type, CLIFORCODE and the instalment number. findrecord builds a parameterised query
 * from whichever key parts are given and returns an open result set on the first match. lista
 * passes value-filled conditions to the shared selection dialog. The two handle dates differently:
 * findrecord binds the date string as given, while lista converts it with Globs.convdate first.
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
 * Portfolio of instalments (effects): one row per instalment of a document, with due date, amount, bank,
 * payment state, bank list (distinta), accounting postings, unpaid handling and reminders.
 */
public class Effett {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "effett";

	/**
	 * The seven constants from CODE to NUMRATA are the primary key columns, in key order.
	 */
	public static final String CODE         = "effett_code";
	public static final String DATE         = "effett_date";
	public static final String NUM          = "effett_num";
	public static final String GROUP        = "effett_group";
	public static final String TYPE         = "effett_type";
	public static final String CLIFORCODE   = "effett_cliforcode";
	public static final String NUMRATA      = "effett_numrata";
	public static final String CLIFORDESC   = "effett_clifordesc";
	/**
	 * The RIFDOC columns name the referenced document by code, date, number and group. Two indexes
	 * in CREATE_INDEX cover them in different column orders.
	 */
	public static final String RIFDOCCODE   = "effett_rifdoccode";
	public static final String RIFDOCDATE   = "effett_rifdocdate";
	public static final String RIFDOCNUM    = "effett_rifdocnum";
	public static final String RIFDOCGROUP  = "effett_rifdocgroup";
	public static final String TYPEPAG      = "effett_typepag";
	public static final String TYPEFFET     = "effett_typeffet";
	public static final String TYPERATA     = "effett_typerata";
	public static final String CODPAG       = "effett_codpag";
	public static final String DTDECPAG     = "effett_dtdecpag";
	public static final String DTSCADEN     = "effett_dtscaden";
	public static final String ORIGDTSCADEN = "effett_origdtscaden";
	public static final String ORIGNUMRATA  = "effett_orignumrata";
	public static final String IMPRATA      = "effett_imprata";
	public static final String IMPDOC       = "effett_impdoc";
	public static final String IMPABBUONO   = "effett_impabbuono";
	public static final String COMPNCRED    = "effett_compncred";
	public static final String VALUTADOC    = "effett_valutadoc";
	public static final String VALCAMBIO    = "effett_valcambio";
	public static final String IMPDOCVAL    = "effett_impdocval";
	public static final String IMPRATAVAL   = "effett_imprataval";
	public static final String BANCAAPP     = "effett_bancaapp";
	public static final String ABI          = "effett_abi";
	public static final String CAB          = "effett_cab";
	public static final String BANCADIS     = "effett_bancadis";
	public static final String FORNGIR      = "effett_forngir";
	public static final String PROTPAG      = "effett_protpag";
	public static final String CHECKSTAMPA  = "effett_checkstampa";
	public static final String DISTINTA     = "effett_distinta";
	public static final String ANNODISTINTA = "effett_annodistinta";
	public static final String PROGDISTINTA = "effett_progdistinta";
	public static final String DTFLUSSO     = "effett_dtflusso";
	/**
	 * The CONTAB, REGINSOL and INCASSINS groups each store a date, a number and a row number. The
	 * effett_contab and effett_incinsol indexes cover two of these triples.
	 */
	public static final String CAUSCONTAB   = "effett_causcontab";
	public static final String DTCONTAB     = "effett_dtcontab";
	public static final String NUMCONTAB    = "effett_numcontab";
	public static final String RIGCONTAB    = "effett_rigcontab";
	public static final String EFFETINSOL   = "effett_effetinsol";
	public static final String DTREGINSOL   = "effett_dtreginsol";
	public static final String NUMREGINSOL  = "effett_numreginsol";
	public static final String RIGREGINSOL  = "effett_rigreginsol";
	public static final String SPESEINSOL   = "effett_speseinsol";
	public static final String DTINCASSINS  = "effett_dtincassins";
	public static final String NUMINCASSINS = "effett_numincassins";
	public static final String RIGINCASSINS = "effett_rigincassins";
	public static final String DOCRIEP      = "effett_docriep";
	public static final String DTRIEP       = "effett_dtriep";
	public static final String NUMRIEP      = "effett_numriep";
	public static final String NUMRATARIEP  = "effett_numratariep";
	public static final String DTSOLLEC     = "effett_dtsollec";
	public static final String NUMSOLLEC    = "effett_numsollec";
	/**
	 * The two send-id columns are INT and the two send times are DATETIME, unlike the DATE columns
	 * elsewhere in the table.
	 */
	public static final String SENDMAILID   = "effett_sendmailid";
	public static final String SENDMAILDT   = "effett_sendmaildt";
	public static final String SENDWAID     = "effett_sendwaid";
	public static final String SENDWADT     = "effett_sendwadt";
	public static final String DESCRACCUM   = "effett_descraccum";

	/**
	 * All seven key columns are NOT NULL with defaults, and every other column has a default, so a
	 * row can be inserted with only some key values set. CODE and GROUP use the case-insensitive
	 * collation, so two instalments whose code or group differ only in letter case share a key.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUM + " INT NOT NULL DEFAULT 0, "
			+ GROUP + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ TYPE + " TINYINT NOT NULL DEFAULT 0, "
			+ CLIFORCODE + " INT NOT NULL DEFAULT 0, "
			+ NUMRATA + " INT NOT NULL DEFAULT 0, "
			+ CLIFORDESC + " VARCHAR(80) DEFAULT '', "
			+ RIFDOCCODE + " VARCHAR(10) DEFAULT '', "
			+ RIFDOCDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ RIFDOCNUM + " INT DEFAULT 0, "
			+ RIFDOCGROUP + " VARCHAR(25) DEFAULT '', "
			+ TYPEPAG + " VARCHAR(10) DEFAULT '', "
			+ TYPEFFET + " TINYINT DEFAULT 0, "
			+ TYPERATA + " TINYINT DEFAULT 0, "
			+ CODPAG + " VARCHAR(10) DEFAULT '', "
			+ DTDECPAG + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ DTSCADEN + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ ORIGDTSCADEN + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ ORIGNUMRATA + " INT DEFAULT 0, "
			+ IMPRATA + " DOUBLE DEFAULT 0, "
			+ IMPDOC + " DOUBLE DEFAULT 0, "
			+ IMPABBUONO + " DOUBLE DEFAULT 0, "
			+ COMPNCRED + " DOUBLE DEFAULT 0, "
			+ VALUTADOC + " VARCHAR(10) DEFAULT '', "
			+ VALCAMBIO + " DOUBLE DEFAULT 0, "
			+ IMPDOCVAL + " DOUBLE DEFAULT 0, "
			+ IMPRATAVAL + " DOUBLE DEFAULT 0, "
			+ BANCAAPP + " VARCHAR(10) DEFAULT '', "
			+ ABI + " VARCHAR(5) DEFAULT '', "
			+ CAB + " VARCHAR(5) DEFAULT '', "
			+ BANCADIS + " VARCHAR(10) DEFAULT '', "
			+ FORNGIR + " INT DEFAULT 0, "
			+ PROTPAG + " INT DEFAULT 0, "
			+ CHECKSTAMPA + " TINYINT DEFAULT 0, "
			+ DISTINTA + " INT DEFAULT 0, "
			+ ANNODISTINTA + " INT DEFAULT 0, "
			+ PROGDISTINTA + " INT DEFAULT 0, "
			+ DTFLUSSO + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ CAUSCONTAB + " VARCHAR(10) DEFAULT '', "
			+ DTCONTAB + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUMCONTAB + " INT DEFAULT 0, "
			+ RIGCONTAB + " INT DEFAULT 0, "
			+ EFFETINSOL + " TINYINT DEFAULT 0, "
			+ DTREGINSOL + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUMREGINSOL + " INT DEFAULT 0, "
			+ RIGREGINSOL + " INT DEFAULT 0, "
			+ SPESEINSOL + " DOUBLE DEFAULT 0, "
			+ DTINCASSINS + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUMINCASSINS + " INT DEFAULT 0, "
			+ RIGINCASSINS + " INT DEFAULT 0, "
			+ DOCRIEP + " VARCHAR(10) DEFAULT '', "
			+ DTRIEP + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUMRIEP + " INT DEFAULT 0, "
			+ NUMRATARIEP + " INT DEFAULT 0, "
			+ DTSOLLEC + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUMSOLLEC + " INT DEFAULT 0, "
			+ SENDMAILID + " INT DEFAULT 0, "
			+ SENDMAILDT + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
			+ SENDWAID + " INT DEFAULT 0, "
			+ SENDWADT + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
			+ DESCRACCUM + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + CODE + "," + DATE + "," + NUM + "," + GROUP + "," + TYPE + "," + CLIFORCODE + "," + NUMRATA + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * effett_keys leads with DATE and NUM, so searches by date and number can use it without the
	 * code. effett_rif and effett_rif2 hold the same four columns, led by code or by date
	 * respectively. effett_clifor places CLIFORCODE behind TYPE.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX effett_keys (" + DATE + "," + NUM + "," + CODE + "," + GROUP + "," + NUMRATA + ")"
			+ ", ADD INDEX effett_code (" + CODE + ")"
			+ ", ADD INDEX effett_date (" + DATE + ")"
			+ ", ADD INDEX effett_num (" + NUM + ")"
			+ ", ADD INDEX effett_group (" + GROUP + ")"
			+ ", ADD INDEX effett_numrata (" + NUMRATA + ")"
			+ ", ADD INDEX effett_clifor (" + TYPE + "," + CLIFORCODE + ")"
			+ ", ADD INDEX effett_rif (" + RIFDOCCODE + "," + RIFDOCDATE + "," + RIFDOCNUM + "," + RIFDOCGROUP + ")"
			+ ", ADD INDEX effett_rif2 (" + RIFDOCDATE + "," + RIFDOCNUM + "," + RIFDOCCODE + "," + RIFDOCGROUP + ")"
			+ ", ADD INDEX effett_contab (" + DTCONTAB + "," + NUMCONTAB + "," + RIGCONTAB + ")"
			+ ", ADD INDEX effett_rilevins (" + EFFETINSOL + "," + DTINCASSINS + ")"
			+ ", ADD INDEX effett_incinsol (" + DTINCASSINS + "," + NUMINCASSINS + "," + RIGINCASSINS + ")";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String code, String date, Integer num, String group, Integer numrata, Integer type, Integer cliforcode) {
		try {
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// Each given argument appends an @AND-marked condition; the first marker becomes WHERE
			// and the rest become AND. With code "FT", num 12 and the rest null, the clause is "
			// WHERE effett_code = ? AND effett_num = ?". With all arguments null it is empty and
			// every row comes back.
			if (code != null) where += " @AND " + CODE + " = ?";
			if (date != null) where += " @AND " + DATE + " = ?";
			if (num != null) where += " @AND " + NUM + " = ?";
			if (group != null) where += " @AND " + GROUP + " = ?";
			if (numrata != null) where += " @AND " + NUMRATA + " = ?";
			if (type != null) where += " @AND " + TYPE + " = ?";
			if (cliforcode != null) where += " @AND " + CLIFORCODE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// Rows are ordered by the full primary key in key order. The scrollable type is what
			// lets rs.first() run below.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + CODE + "," + DATE + "," + NUM + "," + GROUP + "," + TYPE + "," + CLIFORCODE + "," + NUMRATA, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Placeholders are numbered in the order the conditions were appended, which puts
			// NUMRATA before TYPE and CLIFORCODE. Reordering one list without the other binds
			// values to the wrong columns. In the example above, x gives 1 to the code and 2 to
			// the number.
			int x = 1;
			if (code != null) ps.setString(x++, code);
			// The date is bound as a string with no conversion, so the caller's text is compared
			// with the DATE column exactly as given.
			if (date != null) ps.setString(x++, date);
			if (num != null) ps.setInt(x++, num);
			if (group != null) ps.setString(x++, group);
			if (numrata != null) ps.setInt(x++, numrata);
			if (type != null) ps.setInt(x++, type);
			if (cliforcode != null) ps.setInt(x++, cliforcode);
			ResultSet rs = ps.executeQuery();
			// Callers read the first row straight away, without calling next() first.
			if (rs.first()) return rs;
			rs.close();
		} catch (SQLException e) {
			// The error goes to Globs.gest_errore and null is returned, the same as for no match,
			// so callers cannot tell the two apart from the result.
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String code, String date, Integer num, String group, ListParams lp) {
		// The @AND markers appended below stay in lp.WHERE as they are; only Popup_Lista sees
		// them.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Code and group are escaped by doubling backslashes and single quotes, so a group O'K
		// becomes 'O''K'. Empty strings add no filter, like null.
		if (code != null && !code.isEmpty()) lp.WHERE += " @AND " + CODE + " = '" + code.replace("\\", "\\\\").replace("'", "''") + "'";
		// The date is converted with Globs.convdate and quoted but not escaped, whereas findrecord
		// binds it unchanged.
		if (date != null && !date.isEmpty()) lp.WHERE += " @AND " + DATE + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, date) + "'";
		// NUM goes in unquoted; 0 is a real filter, and only null skips it.
		if (num != null) lp.WHERE += " @AND " + NUM + " = " + num;
		if (group != null && !group.isEmpty()) lp.WHERE += " @AND " + GROUP + " = '" + group.replace("\\", "\\\\").replace("'", "''") + "'";
		// Only four of the seven key columns can be filtered here; TYPE, CLIFORCODE and NUMRATA
		// have to come through lp.WHERE from the caller.
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
