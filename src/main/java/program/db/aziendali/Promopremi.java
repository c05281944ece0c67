/*
 * Describes the promopremi table, which holds the numbered prizes of a promotion. Each prize has a
 * row type, an optional product code, a description, the points required, a prize type and a
 * value. The DDL constants create the table and a secondary index on CODEPRO. findrecord fetches
 * rows by promotion code and/or operation number, and lista opens Popup_Lista on the table with an
 * optional title.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Promopremi {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "promopremi";
	
	public static final String PROMOCODE 	= TABLE + "_promocode";
	public static final String NUMOPER 		= TABLE + "_numoper";
	public static final String TIPORIGA 	= TABLE + "_tiporiga";
	public static final String CODEPRO 		= TABLE + "_codepro";
	public static final String DESCPREMIO 	= TABLE + "_descpremio";
	public static final String PUNTI 		= TABLE + "_punti";
	public static final String TIPOPREMIO 	= TABLE + "_tipopremio";
	public static final String VALOREPREMIO = TABLE + "_valorepremio";
	
	/**
	 * Codes stored in the TIPORIGA column.
	 */
	public static final int TIPORIGA_ART 	= 0;
	public static final int TIPORIGA_COM 	= 1;
	public static final int TIPORIGA_EST 	= 2;
	
	/**
	 * Codes stored in the TIPOPREMIO column.
	 */
	public static final int TIPOPREMIO_PRM 	= 0;
	public static final int TIPOPREMIO_SCO 	= 1;
	

	/**
	 * The key is (PROMOCODE, NUMOPER). NUMOPER has no default, so every insert must supply it, and
	 * it must be unique within a promotion. CODEPRO uses the case-sensitive collation, while the
	 * rest of the table is case-insensitive.
	 */
	public static final String CREATE_TABLE =
		  "CREATE TABLE IF NOT EXISTS " + TABLE + " ("

			+ PROMOCODE + " VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " 
				// Codice promozione
			+ NUMOPER + " INT NOT NULL, " 
				// Numero operazione del premio
			+ TIPORIGA + " INT DEFAULT 0, " 
				// Tipo riga
			+ CODEPRO + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " DEFAULT '', " 
				// Codice premio (se TIPORIGA = Articolo o Codice)
			+ DESCPREMIO + " VARCHAR(200) DEFAULT '', " 
				// Descrizione del premio		
			+ PUNTI + " DOUBLE DEFAULT 0, " 
				// Punti per accedere al premio
			+ TIPOPREMIO + " INT DEFAULT 0, " 
				// Tipo premio
			+ VALOREPREMIO + " DOUBLE DEFAULT 0, " 
				// Valore premio
			
			+ "PRIMARY KEY (" 
			+ PROMOCODE + "," + NUMOPER
			+ ")"
			+ ") ENGINE = "
			+ Database.DB_ENGINE_INNODB
			+ " DEFAULT CHARSET="
			+ Database.DB_CHARSET
			+ " COLLATE=" 
			+ Database.DB_COLLATE_CI
			+ ";";

	/**
	 * The primary key starts with PROMOCODE, so this separate index on CODEPRO serves lookups by
	 * product code alone.
	 */
	public static final String CREATE_INDEX = 
			   "ALTER TABLE " + TABLE + 
		 " ADD INDEX " + CODEPRO + " (" + CODEPRO + ")" 
		 ;
	
	/**
	 * The promotion code is bound as text, the way the VARCHAR(20) column holds it.
	 */
	public static ResultSet findrecord(Connection conn, String promocode, Integer numoper) {
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			if (conn == null || conn.isClosed()) {
				return null;
			}
			// Either argument may be null to drop its condition. With both given, the key matches
			// at most one row; with only promocode, every prize of that promotion is returned;
			// with neither, the whole table is returned.
			String where = "";
			if (promocode != null) {
				where += " @AND " + PROMOCODE + " = ?";
			}
			if (numoper != null) {
				where += " @AND " + NUMOPER + " = ?";
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE
					+ where;
			ps = conn.prepareStatement(query,
					java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			// Parameter indexes follow the order in which the conditions were appended, so x
			// advances only for the arguments that were non-null.
			int x=1;
			if (promocode != null) {
				ps.setString(x++, promocode);
			}
			if (numoper != null) {
				ps.setInt(x++, numoper);
			}
			rs = ps.executeQuery();
			// On success the statement stays open behind the ResultSet, which is positioned on its
			// first row. A miss or an SQLException closes the statement and yields null.
			if (rs.first()) {
				return rs;
			} else {
				ps.close();
				return null;
			}
		} catch (SQLException err) {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
			}
			return null;
		}
	}

// -----------------------------------------------
// Display di una lista
// -----------------------------------------------
	public static HashMap<String, String> lista(Connection conn, String progname,
			String titolo, ListParams lp) {
		// A fresh ListParams on TABLE is built when none is given, and a non-null title overrides
		// the one in lp.
		if (lp == null) {
			lp = new ListParams(TABLE);
		}
		if (titolo != null) {
			lp.TITOLO = titolo;
		}
		return Popup_Lista.showDialog(conn, progname, TABLE,
				lp);
	}

}
