/*
 * Defines the prodmovcomp table, which holds the components used for each product row of a
 * production lot phase, and offers two read paths over it. The column constants feed CREATE_TABLE
 * and CREATE_INDEX and also build the queries, so renaming one changes the schema and the queries
 * together. findrecord fetches rows by any subset of the five key columns, and lista opens a
 * Popup_Lista selection dialog with the newest lot first.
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
 * Prodotti movimento Componenti
 * PRIMARY KEY :
 * prodmovcomp_dtlottoapert
 * prodmovcomp_numlotto (lotto)
 * prodmovcomp_numfase (fase)
 * prodmovcomp_numrigaprod (riga prodotto dal documento di consegna)
 * prodmovcomp_numrigacomp (riga componente)
 * INDICI:
 * prodmovcomp_comptype
 * prodmovcomp_procode
 * prodmovcomp_compcode
 * prodmovcomp_forncode
 * prodmovcomp_fornlotto
 */

public class Prodmovcomp
{
	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "prodmovcomp";

	/**
	 * Each column name is the table name plus a suffix, so NUMLOTTO is prodmovcomp_numlotto, which
	 * keeps names distinct from the matching prodtes columns.
	 */
	public static final String DTLOTTOAPERT = TABLE + "_dtlottoapert";
	public static final String NUMLOTTO = TABLE + "_numlotto";
	public static final String NUMFASE = TABLE + "_numfase";
	public static final String NUMRIGAPROD = TABLE + "_numrigaprod";
	public static final String NUMRIGACOMP = TABLE + "_numrigacomp";
	public static final String PROCODE = TABLE + "_procode";
	public static final String PRODESC = TABLE + "_prodesc";
	public static final String PROQTA = TABLE + "_proqta";
	public static final String COMPTYPE = TABLE + "_comptype";
	public static final String COMPCODE = TABLE + "_compcode";
	public static final String COMPDESC = TABLE + "_compdesc";
	public static final String COMPQTA = TABLE + "_compqta";
	public static final String COMPDEP = TABLE + "_compdep";
	public static final String PREZNETTIVA = TABLE + "_preznettiva";
	public static final String IMPONETTIVA = TABLE + "_imponettiva";
	public static final String NUMPEZZI = TABLE + "_numpezzi";
	public static final String NUMCOLLI = TABLE + "_numcolli";
	public static final String FORNCODE = TABLE + "_forncode";
	public static final String FORNDESC = TABLE + "_forndesc";
	public static final String FORNLOTTO = TABLE + "_fornlotto";
	public static final String FORNLOTTSCAD = TABLE + "_fornlottscad";

	/* TYPES COMPONENTI */
	public static final int COMPTYPE_GEN = 0;
	/**
	 * These values are stored in the TINYINT COMPTYPE column, whose default is 0, so a row
	 * inserted without a type reads as COMPTYPE_GEN.
	 */
	public static final int COMPTYPE_SACC = 1;
	public static final int COMPTYPE_CART = 2;

	/**
	 * The five-column key allows many component rows (NUMRIGACOMP) per product row (NUMRIGAPROD)
	 * within one lot phase. PROCODE, COMPCODE and the DOUBLE columns lack NOT NULL, so they can
	 * hold NULL.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
	DTLOTTOAPERT + " DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', " +
	NUMLOTTO + " VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	NUMFASE + " INT NOT NULL DEFAULT 0, " +
	NUMRIGAPROD + " INT NOT NULL DEFAULT 0, " +
	NUMRIGACOMP + " INT NOT NULL DEFAULT 0, " +
	PROCODE + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " DEFAULT '', " +
	PRODESC + " VARCHAR(8192) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	PROQTA + " DOUBLE DEFAULT 0, " +
	COMPTYPE + " TINYINT NOT NULL DEFAULT 0, " +
	COMPCODE + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " DEFAULT '', " +
	COMPDESC + " VARCHAR(128) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	COMPQTA + " DOUBLE DEFAULT 0, " +
	COMPDEP + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	PREZNETTIVA + " DOUBLE DEFAULT 0, " +
	IMPONETTIVA + " DOUBLE DEFAULT 0, " +
	NUMPEZZI + " DOUBLE DEFAULT 0, " +
	NUMCOLLI + " DOUBLE DEFAULT 0, " +
	FORNCODE + " INT NOT NULL DEFAULT 0, " +
	FORNDESC + " VARCHAR(80) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	FORNLOTTO + " VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	FORNLOTTSCAD + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', " +
	"PRIMARY KEY (" + DTLOTTOAPERT + "," + NUMLOTTO + "," + NUMFASE + "," + NUMRIGAPROD + "," + NUMRIGACOMP + ")" +
	") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * A single ALTER TABLE adds five single-column indexes, each named after its column, so the
	 * table from CREATE_TABLE must already exist.
	 */
	public static final String CREATE_INDEX =
	"ALTER TABLE " + TABLE +
	" ADD INDEX " + COMPTYPE + " (" + COMPTYPE + ")" +
	",  ADD INDEX " + PROCODE + " (" + PROCODE + ")" +
	",  ADD INDEX " + COMPCODE + " (" + COMPCODE + ")" +
	",  ADD INDEX " + FORNCODE + " (" + FORNCODE + ")" +
	",  ADD INDEX " + FORNLOTTO + " (" + FORNLOTTO + ")";

	/**
	 * Returns a ResultSet already on its first matching row, or null when the connection is null
	 * or closed, when nothing matches or when SQL fails. A null argument drops that column from
	 * the filter, so all nulls read the whole table.
	 */
	static public ResultSet findrecord(Connection conn, String dtlottoapert, String numlotto, Integer numfase, Integer numrigaprod, Integer numrigacomp) {
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			if(conn == null || conn.isClosed())
				return null;
			// Each present key adds a clause tagged @AND; the first tag then becomes WHERE and the
			// rest become AND. With only numlotto and numfase given, " @AND ..._numlotto = ? @AND
			// ..._numfase = ?" becomes " WHERE ..._numlotto = ? AND ..._numfase = ?".
			String where = "";
			if(dtlottoapert != null)
				where += " @AND " + Prodmovcomp.DTLOTTOAPERT + " = ?";
			if(numlotto != null)
				where += " @AND " + Prodmovcomp.NUMLOTTO + " = ?";
			if(numfase != null)
				where += " @AND " + Prodmovcomp.NUMFASE + " = ?";
			if (numrigaprod != null)
				where += " @AND " + Prodmovcomp.NUMRIGAPROD + " = ?";
			if (numrigacomp != null)
				where += " @AND " + Prodmovcomp.NUMRIGACOMP + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");

			String query = "SELECT * FROM " + Prodmovcomp.TABLE + where;
			// A scrollable type is required because rs.first() moves the cursor, which JDBC
			// rejects on a forward-only result set.
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Parameter indexes count only the non-null arguments, so these checks must stay in
			// the same order as the clauses above.
			int x = 1;
			if(dtlottoapert != null)
				ps.setString(x++, dtlottoapert);
			if(numlotto != null)
				ps.setString(x++, numlotto);
			if(numfase != null)
				ps.setInt(x++, numfase);
			if(numrigaprod != null)
				ps.setInt(x++, numrigaprod);
			if (numrigacomp != null)
				ps.setInt(x++, numrigacomp);
			rs = ps.executeQuery();
			// The statement stays open on success, because closing it would also close the
			// returned ResultSet.
			if(rs.first())
				return rs;
			// When no row is found the statement is closed here, as it is on error, so a null
			// result leaves nothing open.
			ps.close();
			return null;
		} catch (SQLException err) {
			try {
				if(ps != null)
					ps.close();
			} catch (SQLException e) {
			}
			return null;
		}
	}

	/**
	 * A caller-supplied lp keeps its WHERE text, and the date clause is appended after it. Its
	 * TITOLO is replaced only when titolo is non-null, and its ORDERBY is always overwritten.
	 */
	static public HashMap <String,String> lista(Connection conn, String progname, String titolo, String dtlottoapert, ListParams lp) {
		if(lp == null)
			lp = new ListParams(TABLE);
		if(titolo != null)
			lp.TITOLO = titolo;
		// The date is converted with Globs.convdate to the DATE_DBS form and quoted into the SQL
		// text. A null or empty date adds no filter, and the @AND tag is left as is here.
		if(dtlottoapert != null && !dtlottoapert.isEmpty())
			lp.WHERE += " @AND " + Prodmovcomp.DTLOTTOAPERT + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert) + "'";
		lp.ORDERBY =
		" ORDER BY " + DTLOTTOAPERT + " DESC" +
		", " + NUMLOTTO + " DESC" +
		", " + NUMFASE + " DESC";

		return Popup_Lista.showDialog(conn, progname, Prodmovcomp.TABLE, lp);
	}
}
