/*
 * Describes the movcon table of ledger movement rows: column-name constants, integer codes for
 * three TINYINT columns, and the DDL that creates the table and its indexes. Both query methods
 * filter on the same three key columns (date, number, row). findrecord binds them into a prepared
 * statement and hands back a scrollable ResultSet already on its first row. lista adds them as
 * literal conditions to a ListParams and opens a Popup_Lista dialog over the table.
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

public class Movcon {
	
	/**
	 * Picks the database that holds this table; since it is not final, it can be reassigned at
	 * runtime.
	 */
	public static int DB_TYPE = Database.DBAZI;
	public static final String TABLE = "movcon";
	
	public static final String DATE = "movcon_date"; 
	public static final String NUM = "movcon_num"; 
	public static final String RIGA = "movcon_riga"; 
	public static final String DTCOMPETENZA = "movcon_dtcompetenza"; 
	public static final String MASTRO = "movcon_mastro"; 
	public static final String CONTO = "movcon_conto"; 
	public static final String SOTTOCONTO = "movcon_sottoconto"; 
	public static final String DESCSOTTOCONTO = "movcon_descsottoconto"; 
	public static final String CAUSCONTA = "movcon_causconta";
	public static final String DOCCODE = "movcon_doccode";
	public static final String DOCDATE = "movcon_docdate"; 
	public static final String DOCNUM = "movcon_docnum";
	public static final String DOCGROUP = "movcon_docgroup";
	public static final String RIFDOCCODE = "movcon_rifdoccode";
	public static final String RIFDOCDATE = "movcon_rifdocdate"; 
	public static final String RIFDOCNUM = "movcon_rifdocnum"; 
	public static final String RIFDOCGROUP = "movcon_rifdocgroup";
	public static final String IMPORTO = "movcon_importo"; 
	public static final String SEZIONE = "movcon_sezione"; 
	public static final String TYPEPARTITA = "movcon_typepartita"; 
	public static final String TIPOCONTO = "movcon_tipoconto"; 
	public static final String NUMGIORNALE = "movcon_numgiornale"; 
	public static final String VALCAMBIO = "movcon_valcambio"; 
	public static final String NOTERIGA = "movcon_noteriga"; 
	
	// Valori
	
	public static final int SEZIONE_DARE = 0;
	/**
	 * Codes stored in the TINYINT column SEZIONE.
	 */
	public static final int SEZIONE_AVERE = 1;
	/**
	 * Codes stored in TYPEPARTITA, which CREATE_INDEX indexes on its own.
	 */
	public static final int TYPEPARTITA_APERTA = 0;
	public static final int TYPEPARTITA_CHIUSA = 1;
	public static final int TYPEPARTITA_CHIUSAFORCE = 2;
	/**
	 * Codes stored in TIPOCONTO.
	 */
	public static final int TIPOCONTO_CLI = 0;
	public static final int TIPOCONTO_FOR = 1;
	public static final int TIPOCONTO_PCO = 2;
	
	/**
	 * The row is identified by date, number and row together, and date columns default to
	 * Globs.DEF_DATE rather than NULL.
	 */
	public static final String CREATE_TABLE = 
	"CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
			DATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', " +
			NUM + " INT NOT NULL DEFAULT 0, " +
			RIGA + " INT NOT NULL DEFAULT 0, " +
			DTCOMPETENZA + " DATE DEFAULT '" + Globs.DEF_DATE + "', " +
			MASTRO + " TINYINT DEFAULT 0, " +
			CONTO + " TINYINT DEFAULT 0, " +
			SOTTOCONTO + " INT DEFAULT 0, " +
			DESCSOTTOCONTO + " VARCHAR(80) DEFAULT '', " +
			CAUSCONTA + " VARCHAR(10) DEFAULT '', " +
			DOCCODE + " VARCHAR(10) DEFAULT '', " +
			DOCDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', " +
			DOCNUM + " INT DEFAULT 0, " +
			DOCGROUP + " VARCHAR(25) DEFAULT ''," +
			RIFDOCCODE + " VARCHAR(10) DEFAULT ''," +
			RIFDOCDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', " +
			RIFDOCNUM + " INT DEFAULT 0, " +
			RIFDOCGROUP + " VARCHAR(25) DEFAULT ''," +
			IMPORTO + " DOUBLE DEFAULT 0, " +
			SEZIONE + " TINYINT DEFAULT 0, " +
			TYPEPARTITA + " TINYINT DEFAULT 0, " +
			TIPOCONTO + " TINYINT DEFAULT 0, " +
			NUMGIORNALE + " INT DEFAULT 0, " +
			VALCAMBIO + " DOUBLE DEFAULT 0, " +
			NOTERIGA + " VARCHAR(128) DEFAULT '', " +
			"PRIMARY KEY (" + DATE + "," + NUM + "," + RIGA + ")" +
	") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
	
	/**
	 * One ALTER TABLE adds every index, so it needs the table from CREATE_TABLE to exist first.
	 */
	public static final String CREATE_INDEX = 
	"ALTER TABLE " + TABLE + 
		" ADD INDEX " + DATE + " (" + DATE + "), " + 
		" ADD INDEX " + NUM + " (" + NUM + "), " + 
		" ADD INDEX " + RIGA + " (" + RIGA + "), " + 
		" ADD INDEX " + NUMGIORNALE + " (" + NUMGIORNALE + "), " + 
		" ADD INDEX " + TYPEPARTITA + " (" + TYPEPARTITA + "), " + 
		" ADD INDEX movcon_keys (" + DATE + "," + NUM + "," + RIGA + "), " + 
		" ADD INDEX movcon_rif (" + RIFDOCCODE + "," + RIFDOCDATE + "," + RIFDOCNUM + "," + RIFDOCGROUP + "), " + 
		" ADD INDEX movcon_rif2 (" + RIFDOCDATE + "," + RIFDOCNUM + "," + RIFDOCCODE + "," + RIFDOCGROUP + "), " + 
		" ADD INDEX movcon_conto (" + MASTRO + "," + CONTO + "," + SOTTOCONTO + "), " + 
		" ADD INDEX movcon_doc (" + DOCCODE + "," + DOCDATE + "," + DOCNUM + "," + DOCGROUP + ")";
	
	/* Dato data, numero e riga di un movimento contabile recupera il recordset */

	public static ResultSet findrecord(Connection conn, String date, Integer num, Integer riga) {
		// Returns null in three cases: closed or missing connection, no matching row, or any
		// SQLException.
		ResultSet rs = null;
		try {
			if (conn == null || conn.isClosed()) return null;
			// Each non-null argument appends " @AND col = ?". The first marker becomes WHERE and
			// the rest become AND. With date and riga given, this yields " WHERE movcon_date = ?
			// AND movcon_riga = ?". With all three null there is no WHERE, so the whole table is
			// selected.
			String where = ""; 
			if (date != null) where += " @AND " + Movcon.DATE + " = ?";
			if (num != null) where += " @AND " + Movcon.NUM + " = ?";
			if (riga != null) where += " @AND " + Movcon.RIGA + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + Movcon.TABLE +
			where +
			" ORDER BY " + Movcon.RIGA;
			// A scroll-insensitive type is needed because rs.first() below moves the cursor.
			PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Parameters are bound in the same order the conditions were appended, so x counts
			// only the non-null arguments. In the example above, riga goes to index 2.
			int x = 1;
			if (date != null) ps.setString(x++,date);
			if (num != null) ps.setInt(x++,num);
			if (riga != null) ps.setInt(x++,riga);
			rs = ps.executeQuery();
			// On success the caller gets the set already positioned on its first row and should
			// read before calling next().
			if (rs.first()) return rs;
			else return null;
		}
		catch (SQLException err) { return null; }
	}
	
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, String date, Integer num, Integer riga, ListParams lp) {
		// A caller-supplied lp keeps its existing WHERE, and these conditions are added after it.
		if (lp == null) lp = new ListParams(Movcon.TABLE);
		if (titolo != null)
			lp.TITOLO = titolo; 
		// Unlike findrecord, an empty date adds no filter. The value is inlined as a literal with
		// single quotes doubled.
		if (date !=  null && !date.isEmpty())
			lp.WHERE += " @AND " + Movcon.DATE + " = '" + date.replace("'", "''") + "'"; 
		if (num !=  null)
			lp.WHERE += " @AND " + Movcon.NUM + " = " + num; 
		if (riga !=  null)
			lp.WHERE += " @AND " + Movcon.RIGA + " = " + riga; 
		// Replaces any ordering already in lp: newest date and number first, then rows in
		// ascending order.
		lp.ORDERBY = " ORDER BY " + Movcon.DATE + " DESC, " + Movcon.NUM + " DESC, " + Movcon.RIGA + " ASC"; 
		return Popup_Lista.showDialog(conn, progname, Movcon.TABLE, lp);
	}

}
