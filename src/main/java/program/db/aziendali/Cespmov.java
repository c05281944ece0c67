/*
 * Describes the asset-movement table "cespmov" in the company database and gives static helpers to
 * read it. The string constants name its columns, the integer constants give the codes stored in
 * the movement-type and amortisation-type columns, and CREATE_TABLE and CREATE_INDEX hold the DDL
 * built from those names. findrecord returns an open ResultSet positioned on its first row, and
 * the caller must close it. getLastMov, getNextMov and getAnnoMov each copy a single row into a
 * MyHashMap and close their result set. lista adds equality filters to a ListParams and opens a
 * Popup_Lista dialog on the table.
 */
package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

public class Cespmov {

	/**
	 * Not final, so it can be reassigned at run time; it starts as Database.DBAZI, the
	 * company-level database.
	 */
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE = "cespmov";

	// campi tabella
	public static final String CODECATFISC = "cespmov_codecatfisc"; // cod.categoria fiscale
	public static final String CODECESPITE = "cespmov_codecespite"; // cod.subcategoria fiscale
	public static final String CODEDOTAZ = "cespmov_codedotaz"; // cod.immobilizzazione aziendale
	public static final String DTOPER = "cespmov_dtoper"; // data medesima
	/**
	 * Holds TYPEMOV_FIS or TYPEMOV_CIV; getLastMov and getAnnoMov filter on it, while getNextMov
	 * does not.
	 */
	public static final String TYPEMOV = "cespmov_typemov"; // tipo movimento (0=fiscale, 1=civilistico)
	/**
	 * Holds one of the TYPEAMM_* codes below; codes 9 to 11 are marked for civil-law load and
	 * unload movements.
	 */
	public static final String TYPEAMM = "cespmov_typeamm"; // tipo ammortamento
	public static final String VALCESPITE = "cespmov_valcespite"; // val.iniziale cespite
	public static final String IMPOQUOTA = "cespmov_impoquota"; // quota ammortamento
	public static final String PERCQUOTA = "cespmov_percquota"; // perc.ammortamento
	public static final String FONDOAMMORT = "cespmov_fondoammort"; // fondo ammortamento
	public static final String RESIDAMMORT = "cespmov_residammort"; // res.ammortamento

	public static final String REGCONCAUS = "cespmov_regconcaus"; // causale contabile ess.reg.cont.
	public static final String REGCONDATE = "cespmov_regcondate"; // data reg. contabile
	public static final String REGCONNUM = "cespmov_regconnum"; // num. reg.contabile

	public static final String AGGCESPITE = "cespmov_aggcespite"; // flag aggiornamento cespite
	public static final String NOTE = "cespmov_note"; // note varie

	// tipmov (calcolo quote ammortamento e storno dotazioni carico)
	public static final Integer TYPEMOV_FIS = 0; // fiscale
	public static final Integer TYPEMOV_CIV = 1; // civilistico

	// typeamm (definisce il tipo di ammortamento da applicare)
	public static final Integer TYPEAMM_NORM = 0; // normale
	public static final Integer TYPEAMM_ANTIC = 1; // anticipato
	public static final Integer TYPEAMM_RITARD = 2; // ritardato
	public static final Integer TYPEAMM_ACCEL = 3; // accelerato
	public static final Integer TYPEAMM_RIVALCES = 4; // rivalutazione val.cespite
	public static final Integer TYPEAMM_RIVALFON = 5; // rivalutazione fondo ammort.
	public static final Integer TYPEAMM_SVALUT = 6; // svalutazione
	public static final Integer TYPEAMM_INVPLUSV = 7;// vari invest.plus valenza
	public static final Integer TYPEAMM_ALTRO = 8;

	public static final Integer TYPEAMM_ACQUISTO = 9; // x carico acquisto tipmov civ.
	public static final Integer TYPEAMM_VENDITA = 10; // x scarico vendita tipmov civ.
	public static final Integer TYPEAMM_ELIMINAZ = 11; // x scarico eliminaz. tipmov civ.

	/**
	 * The six-column primary key allows one row per category, sub-category, asset, date, movement
	 * type and amortisation type, so one date can carry several rows that differ only in type.
	 * Date columns default to Globs.DEF_DATE rather than NULL.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
	CODECATFISC + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
	CODECESPITE + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
	CODEDOTAZ + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
	DTOPER + " DATE DEFAULT '"+Globs.DEF_DATE+"', "+
	TYPEMOV + " TINYINT DEFAULT 0, "+
	TYPEAMM + " TINYINT DEFAULT 0, "+
	VALCESPITE + " DOUBLE DEFAULT 0, "+
	IMPOQUOTA + " DOUBLE DEFAULT 0, "+
	PERCQUOTA + " DOUBLE DEFAULT 0, "+
	FONDOAMMORT + " DOUBLE DEFAULT 0, "+
	RESIDAMMORT + " DOUBLE DEFAULT 0, "+
	REGCONCAUS + " VARCHAR(10) DEFAULT '', "+
	REGCONDATE + " DATE DEFAULT '"+Globs.DEF_DATE+"', "+
	REGCONNUM + " INT DEFAULT 0, "+
	AGGCESPITE + " BOOL DEFAULT 0, "+
	NOTE + " VARCHAR(256) DEFAULT '', "+
	"PRIMARY KEY ("+CODECATFISC+","+CODECESPITE+","+CODEDOTAZ+","+DTOPER+","+TYPEMOV+","+TYPEAMM+")"+
	") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	// indici tabelle
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODECATFISC+","+CODECESPITE+","+CODEDOTAZ+","+DTOPER+","+TYPEMOV+","+TYPEAMM+")";
	


	/**
	 * Builds an equality filter from the arguments that are not null, so a null argument means
	 * "any value"; with all six null the whole table is selected. Returns null when the connection
	 * is null or closed, when nothing matches, or on SQLException.
	 */
	@SuppressWarnings("resource")
  public static ResultSet findrecord(Connection conn, String codecatfisc, String codecespite, String codedotaz, String dtoper, Integer typemov, Integer typeamm) {
		ResultSet rs = null;

		try {

			if (conn == null || conn.isClosed())
				return null;

			// apro query
			String where = "";
			// Each condition starts with the "@AND" marker. The first marker then becomes WHERE
			// and the rest become AND; for example, passing only codecatfisc and typemov gives "
			// WHERE cespmov_codecatfisc = ? AND cespmov_typemov = ?". If no argument is given, the
			// string stays empty.
			if (codecatfisc != null) where += " @AND "+CODECATFISC+" = ?";
			if (codecespite != null) where += " @AND "+CODECESPITE+" = ?";
			if (codedotaz != null) where += " @AND "+CODEDOTAZ+" = ?";
			if (dtoper != null)	where += " @AND "+DTOPER+" = ?";
			if (typemov != null) where += " @AND "+TYPEMOV+" = ?";
			if (typeamm != null) where += " @AND "+TYPEAMM+" = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND","AND");
			String query = "SELECT * FROM "+TABLE+where;
			// A scroll-insensitive result set is needed because first() is called on it below.
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Parameters are bound in the same order and under the same null checks as the
			// conditions above, so each "?" gets its value; reordering one list without the other
			// would shift the bindings.
			int x = 1;
			if (codecatfisc != null) ps.setString(x++,codecatfisc);
			if (codecespite != null) ps.setString(x++,codecespite);
			if (codedotaz != null) ps.setString(x++,codedotaz);
			// The date is bound exactly as passed, with no conversion, unlike getNextMov.
			if (dtoper != null) ps.setString(x++,dtoper);
			if (typemov != null) ps.setInt(x++,typemov);
			if (typeamm != null) ps.setInt(x++,typeamm);
			rs = ps.executeQuery();

			// esco
			if (rs == null || !rs.first())
				return null;

			return rs;
		}

		catch(SQLException err) {
			return null;
		}

	}


	@SuppressWarnings("resource")
	public static MyHashMap getLastMov(Connection conn, Component context, String progname, String codecatfisc, String codecespite, String codedotaz, String dtammort, int typemov) {
		MyHashMap rowmov = null;
		ResultSet cespmov = null;

		try {

			if (conn == null || conn.isClosed())
				return null;

			// compongo query
			String query = "SELECT * FROM "+TABLE+
					" WHERE "+CODECATFISC+" = ?"+
					" AND "+CODECESPITE+" = ?"+
					" AND "+CODEDOTAZ+" = ?"+
					" AND "+TYPEMOV+" = ?"+
					" ORDER BY " + DTOPER + " DESC LIMIT 1";

			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, codecatfisc);
			ps.setString(2, codecespite);
			ps.setString(3, codedotaz);
			ps.setInt(4, typemov);
			cespmov = ps.executeQuery();
			if (cespmov == null) return null;
			// With ORDER BY DESC and LIMIT 1, the single row is the newest; if several rows share
			// that date, the query does not fix which one is returned.
			if (!cespmov.first()) {
				cespmov.close();
				return null;
			}

			// creo hashmap
			rowmov = new MyHashMap();
			// Copies the current row into the map, so the result set can be closed right after.
			rowmov.putRowRS(cespmov, true);
			cespmov.close();

			// esco
			return rowmov;
		}

		catch(SQLException err) {
			// rowmov is still null unless the exception came after the map was filled, for example
			// on close; in that case the filled map is returned.
			try { if (cespmov != null) cespmov.close(); } catch(SQLException e) { e.printStackTrace(); }
			return rowmov;
		}
	}


	@SuppressWarnings("resource")
	public static MyHashMap getNextMov(Connection conn, Component context, String progname, String codecatfisc, String codecespite, String codedotaz, String dtammort) {
		MyHashMap rowmov = null;
		ResultSet cespmov = null;

		try {

			if (conn == null || conn.isClosed())
				return null;

			// compongo query
			String query = "SELECT * FROM "+TABLE+
					" WHERE "+CODECATFISC+" = ?"+
					" AND "+CODECESPITE+" = ?"+
					" AND "+CODEDOTAZ+" = ?"+
					" AND "+DTOPER+" > ?"+
					" ORDER BY " + DTOPER + " ASC LIMIT 1";

			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, codecatfisc);
			ps.setString(2, codecespite);
			ps.setString(3, codedotaz);
			// dtammort is converted with Globs.convdate from the TYPE_DATE format to the DATE_DBS
			// format before binding.
			ps.setString(4, Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtammort));
			cespmov = ps.executeQuery();
			if (cespmov == null) return null;
			if (!cespmov.first()) {
				cespmov.close();
				return null;
			}

			// creo hashmap
			rowmov = new MyHashMap();
			rowmov.putRowRS(cespmov, true);
			cespmov.close();

			// esco
			return rowmov;
		}

		catch(SQLException err) {
			// As in getLastMov, a map that was already filled survives an exception raised while
			// closing.
			try { if (cespmov != null) cespmov.close(); } catch(SQLException e) { e.printStackTrace(); }
			return rowmov;
		}
	}


	@SuppressWarnings("resource")
	public static MyHashMap getAnnoMov(Connection conn, Component context, String progname, String codecatfisc, String codecespite, String codedotaz, String dtammort, int typemov) {
		MyHashMap rowmov = null;
		ResultSet cespmov = null;

		// A null or empty date, or a year that cannot be extracted, returns null before the
		// connection is touched.
		if (Globs.checkNullEmpty(dtammort)) return null;

		// ricavo anno
		String annoric = Globs.getCampoData(1, dtammort);
		if (Globs.checkNullEmpty(annoric)) return null;

		try {

			if (conn == null || conn.isClosed())
				return null;

			// compongo query
			String query = "SELECT * FROM "+TABLE+
					" WHERE "+CODECATFISC+" = ?"+
					" AND "+CODECESPITE+" = ?"+
					" AND "+CODEDOTAZ+" = ?"+
					" AND "+TYPEMOV+" = ? AND "+
					DTOPER+" >= ?"+" AND "+
					DTOPER+" <= ?"+
					" LIMIT 1"; // dovrebbe cmq essere unico

			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, codecatfisc);
			ps.setString(2, codecespite);
			ps.setString(3, codedotaz);
			ps.setInt(4, typemov);
			ps.setString(5, annoric+"-01-01");
			ps.setString(6, annoric+"-12-31");
			cespmov = ps.executeQuery();
			if (cespmov == null) return null;
			if (!cespmov.first()) {
				cespmov.close();
				return null;
			}

			// creo hashmap
			rowmov = new MyHashMap();
			rowmov.putRowRS(cespmov, true);
			cespmov.close();

			// esco
			return rowmov;
		}

		catch(SQLException err) {
			// Closes the result set when the failure happens after the query has run.
			try { if (cespmov != null) cespmov.close(); } catch(SQLException e) { e.printStackTrace(); }
			return rowmov;
		}
	}


	// lista movimenti
	public static HashMap<String,String> lista(
			Connection conn,
			String progname,
			String titolo,
			String codecatfisc,
			String codecespite,
			String codedotaz,
			ListParams lp) {

		// se parametri nulli li creo
		if (lp == null) lp = new ListParams(TABLE);

		// titolo
		if (titolo != null)	lp.TITOLO = titolo;

		// filtro x categoria fiscale
		if (codecatfisc != null) { lp.WHERE = lp.WHERE.concat(" @AND "+CODECATFISC+" = ?"); lp.WHERE_PARAMS.add(codecatfisc); }

		// filtro x cod.cespiti
		if (codecespite != null) { lp.WHERE = lp.WHERE.concat(" @AND "+CODECESPITE+" = ?"); lp.WHERE_PARAMS.add(codecespite); }

		// filtro x cod.dotazioni
		if (codedotaz != null) { lp.WHERE = lp.WHERE.concat(" @AND "+CODEDOTAZ+" = ?"); lp.WHERE_PARAMS.add(codedotaz); }

		// creo finestra lista
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);

	}

}
