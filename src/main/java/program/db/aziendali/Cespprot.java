/*
 * Holds the cespprot table, which has one row per year keyed by ANNO and records the print date
 * and the last page printed. findrecord works as get-or-create: it returns the year's row,
 * inserting it first when missing. lista fills a ListParams and opens the shared list popup on
 * this table.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Cespprot {

	/**
	 * Not final, so it can be reassigned at run time; it starts as Database.DBAZI.
	 */
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE = "cespprot";

	// campi tabella
	public static final String ANNO = "cespprot_anno"; // anno medesimo
	public static final String DATESTAMPA = "cespprot_datestampa"; // data stampa (x controllare se e' gia' stato stampato)
	public static final String PAGESTAMPA = "cespprot_pagestampa"; // riferimento u.pagina stampata
	public static final String NOTE = "cespprot_note"; // note varie

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
	ANNO + " INT NOT NULL DEFAULT 0, "+
	DATESTAMPA + " DATE DEFAULT '"+Globs.DEF_DATE+"', "+
	PAGESTAMPA + " INT DEFAULT 0, "+
	NOTE + " VARCHAR(256) DEFAULT '', "+
	"PRIMARY KEY ("+ANNO+")"+
	") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	// indici tabelle
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+ANNO+")";
	


	/**
	 * Returns an open ResultSet on the row for anno, which the caller must close. A null anno adds
	 * no filter, so any existing row is returned.
	 */
	@SuppressWarnings("resource")
  public static ResultSet findrecord(Connection conn, Integer anno) {
		ResultSet rs = null;

		try {

			if (conn == null || conn.isClosed())
				return null;

			// apro query
			String where = "";
			if (anno != null)
				where += " @AND "+ANNO+" = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND","AND");
			String query = "SELECT * FROM "+TABLE+where;
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (anno != null) ps.setInt(x++,anno);
			rs = ps.executeQuery();

			// vero, torno risultato
			if (rs != null && rs.first())
				return rs;

			// non lo trovo, lo creo
			DatabaseActions tab = new DatabaseActions(null,conn,TABLE,null,true,false,true);
			tab.values.put(ANNO,anno);
			// If the insert fails, the result set from the failed lookup is returned instead of
			// null, and it has no row.
			boolean ok = tab.insert(Globs.DB_INS);

			// boh, esco
			if (!ok) return rs;

			// ok, lo rileggo
			rs = findrecord(conn,anno);

			// e' andato tutto bene
			if (rs != null && rs.first())
				return rs;

			// manca ancora, mah, e' cmq un'anomalia
			else {
				return null;
			}

		}

		catch(SQLException err) {
			// Any SQLException, from the lookup, the insert or the reread, gives null.
			return null;
		}

	}
	
	// lista registro stampe
	public static HashMap<String,String> lista(
			Connection conn,
			String progname,
			String titolo,
			ListParams lp) {

		// se parametri nulli li creo
		if (lp == null) lp = new ListParams(TABLE);

		// titolo
		if (titolo != null)	lp.TITOLO = titolo;

		// creo finestra lista
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);

	}


}
