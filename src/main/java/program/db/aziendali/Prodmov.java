/*
 * Defines the production-line table, keyed by lot opening date, lot number, phase and line, and
 * findrecord, a query that filters on any combination of those four key columns. Each argument
 * left null drops its condition. The WHERE text and the bound parameters are built in the same
 * argument order, and the result set is returned open, scrollable and placed on its first row for
 * the caller to read and close.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.globs.Globs;

/**
 * Lines of the production phases of a lot (opening date, lot number, phase, line): products, quantities,
 * weights, prices, supplier lots, packaging and the cost components.
 */
public class Prodmov {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "prodmov";

	/**
	 * The first four constants form the primary key, in the same order that findrecord uses to
	 * filter and sort.
	 */
	public static final String DTLOTTOAPERT = "prodmov_dtlottoapert";
	public static final String NUMLOTTO     = "prodmov_numlotto";
	public static final String NUMFASE      = "prodmov_numfase";
	public static final String NUMRIGA      = "prodmov_numriga";
	public static final String TYPEMOV      = "prodmov_typemov";
	public static final String CAUSMOV      = "prodmov_causmov";
	public static final String PROCODE      = "prodmov_procode";
	public static final String PRODESC      = "prodmov_prodesc";
	public static final String UNITAMIS     = "prodmov_unitamis";
	public static final String CODEDEP      = "prodmov_codedep";
	public static final String PROSCAD      = "prodmov_proscad";
	public static final String QUANTITA     = "prodmov_quantita";
	public static final String NUMPEZZI     = "prodmov_numpezzi";
	public static final String NUMCOLLI     = "prodmov_numcolli";
	public static final String PESOLORDO    = "prodmov_pesolordo";
	public static final String PESONETTO    = "prodmov_pesonetto";
	public static final String PESOVAR      = "prodmov_pesovar";
	public static final String FLAGPESATA   = "prodmov_flagpesata";
	public static final String PREZNETTIVA  = "prodmov_preznettiva";
	public static final String IMPONETTIVA  = "prodmov_imponettiva";
	public static final String COMPCOSTO    = "prodmov_compcosto";
	public static final String PERCMPSUPF   = "prodmov_percmpsupf";
	public static final String RESAMPSUPF   = "prodmov_resampsupf";
	public static final String FORNCODE     = "prodmov_forncode";
	public static final String FORNDESC     = "prodmov_forndesc";
	public static final String FORNLOTTO    = "prodmov_fornlotto";
	public static final String FORNLOTTSCAD = "prodmov_fornlottscad";
	public static final String CONFCODE     = "prodmov_confcode";
	public static final String CONFDESC     = "prodmov_confdesc";
	public static final String CONFQTA      = "prodmov_confqta";
	public static final String CONFDEP      = "prodmov_confdep";
	public static final String ESCLPRINT    = "prodmov_esclprint";
	public static final String NOTERIGA     = "prodmov_noteriga";

	/**
	 * PROCODE takes Database.DB_COLLATE_CS instead of the table's DB_COLLATE_CI, so product codes
	 * are compared under a different collation from NUMLOTTO and the other text columns; dates
	 * default to Globs.DEF_DATE and numbers to 0.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ DTLOTTOAPERT + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUMLOTTO + " VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ NUMFASE + " INT NOT NULL DEFAULT 0, "
			+ NUMRIGA + " INT NOT NULL DEFAULT 0, "
			+ TYPEMOV + " TINYINT DEFAULT 0, "
			+ CAUSMOV + " VARCHAR(10) DEFAULT '', "
			+ PROCODE + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " DEFAULT '', "
			+ PRODESC + " VARCHAR(128) DEFAULT '', "
			+ UNITAMIS + " VARCHAR(10) DEFAULT '', "
			+ CODEDEP + " VARCHAR(10) DEFAULT '', "
			+ PROSCAD + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ QUANTITA + " DOUBLE DEFAULT 0, "
			+ NUMPEZZI + " DOUBLE DEFAULT 0, "
			+ NUMCOLLI + " DOUBLE DEFAULT 0, "
			+ PESOLORDO + " DOUBLE DEFAULT 0, "
			+ PESONETTO + " DOUBLE DEFAULT 0, "
			+ PESOVAR + " DOUBLE DEFAULT 0, "
			+ FLAGPESATA + " BOOL DEFAULT 0, "
			+ PREZNETTIVA + " DOUBLE DEFAULT 0, "
			+ IMPONETTIVA + " DOUBLE DEFAULT 0, "
			+ COMPCOSTO + " DOUBLE DEFAULT 0, "
			+ PERCMPSUPF + " DOUBLE DEFAULT 0, "
			+ RESAMPSUPF + " DOUBLE DEFAULT 0, "
			+ FORNCODE + " INT DEFAULT 0, "
			+ FORNDESC + " VARCHAR(80) DEFAULT '', "
			+ FORNLOTTO + " VARCHAR(40) DEFAULT '', "
			+ FORNLOTTSCAD + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ CONFCODE + " VARCHAR(25) DEFAULT '', "
			+ CONFDESC + " VARCHAR(128) DEFAULT '', "
			+ CONFQTA + " DOUBLE DEFAULT 0, "
			+ CONFDEP + " VARCHAR(10) DEFAULT '', "
			+ ESCLPRINT + " BOOL DEFAULT 0, "
			+ NOTERIGA + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + DTLOTTOAPERT + "," + NUMLOTTO + "," + NUMFASE + "," + NUMRIGA + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Secondary indexes for lookups by cause, movement type, product and supplier; lookups
	 * starting from DTLOTTOAPERT are served by the primary key.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX prodmov_causmov (" + CAUSMOV + ")"
			+ ", ADD INDEX prodmov_typemov (" + TYPEMOV + ")"
			+ ", ADD INDEX prodmov_procode (" + PROCODE + ")"
			+ ", ADD INDEX prodmov_forncode (" + FORNCODE + ")";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String dtlottoapert, String numlotto, Integer numfase, Integer numriga) {
		try {
			// A null or closed connection returns null before any SQL is built.
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// Each given argument appends one placeholder condition tagged @AND. Example: with
			// dtlottoapert and numfase given and the others null, the text is " @AND
			// prodmov_dtlottoapert = ? @AND prodmov_numfase = ?", and the next two lines turn it
			// into " WHERE ... = ? AND ... = ?". With all four null it stays empty and the whole
			// table is read.
			if (dtlottoapert != null) where += " @AND " + DTLOTTOAPERT + " = ?";
			if (numlotto != null) where += " @AND " + NUMLOTTO + " = ?";
			if (numfase != null) where += " @AND " + NUMFASE + " = ?";
			if (numriga != null) where += " @AND " + NUMRIGA + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// The scroll-insensitive type is what allows rs.first() below; the ORDER BY follows
			// the primary key, so the rows of a lot come out phase by phase and line by line.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + DTLOTTOAPERT + "," + NUMLOTTO + "," + NUMFASE + "," + NUMRIGA, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The parameter index starts at 1 and advances only for the arguments that are bound,
			// matching the order in which the conditions were appended; in the example,
			// dtlottoapert is 1 and numfase is 2.
			int x = 1;
			// The date is bound as text against a DATE column, so it must be a date literal the
			// database accepts.
			if (dtlottoapert != null) ps.setString(x++, dtlottoapert);
			if (numlotto != null) ps.setString(x++, numlotto);
			// The Integer values are unboxed by setInt; the null checks keep that unboxing from
			// throwing.
			if (numfase != null) ps.setInt(x++, numfase);
			if (numriga != null) ps.setInt(x++, numriga);
			ResultSet rs = ps.executeQuery();
			// The statement is left open because closing it would also close the result set being
			// returned.
			if (rs.first()) return rs;
			// On an empty result the set is closed and null is returned, the same value as for a
			// failed query.
			rs.close();
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

}
