/*
 * Defines the tabdbs table, which lists databases by name with a description, a type, a DBMS code,
 * a cloud flag and connection parameters, an enable flag, a version, and last update and backup
 * times, plus the SQL that creates it and its indexes. findrecord and getDbVersion query it
 * through prepared statements on Globs.DB.CONN_DBGEN and return null when that connection is
 * absent. lista opens a selection popup over the table, optionally filtered by type.
 */
package program.db.generali;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Tabdbs {
	
	public static int DB_TYPE   			= Database.DBGEN;
	public static final String TABLE 	= "tabdbs";
	public static final String NAME 		= TABLE + "_name";  					// Nome Db - PRIMARY
	public static final String DESCRIPT 	= TABLE + "_descript";  				// Descrizione
	public static final String TYPE 		= TABLE + "_type";  					// Tipo Db - INDEX
	public static final String DBMS 		= TABLE + "_dbms";  					// Database
	public static final String DBCLOUD  	= TABLE + "_dbcloud";  				// Database su Cloud
	public static final String PARAMS 		= TABLE + "_params";  				// Parametri Collegamento al Cloud
	public static final String ABIL 		= TABLE + "_abil";  					// Abilitazione
	public static final String VERSION 	= TABLE + "_version";  				// Versione Db al momento aggiornamento
	public static final String DATEAGG 	= TABLE + "_dateagg";  				// Data ultimo Aggiornamento
	public static final String DATEBCK 	= TABLE + "_datebck";  				// Data ultimo Backup 

  	// Tipi Database
  	public static int TYPE_GEN = 0;
  	/**
  	 * TYPE_GEN and TYPE_AZI are the values of the TYPE column and of the type filter used by
  	 * findrecord and lista; both are non-final statics.
  	 */
  	public static int TYPE_AZI = 1;

  	// Creazione tabella Database
  	public static final String CREATE_TABLE =
  		  "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
  		+ NAME + " VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
  		+ DESCRIPT + " VARCHAR(64) DEFAULT '', "
  		+ TYPE	 + " INT DEFAULT 0, "
  		+ DBMS	 + " INT DEFAULT 0, "
  		+ DBCLOUD	 + " TINYINT DEFAULT 0, "
  		+ PARAMS	+ " VARCHAR(256) DEFAULT '', "
  		+ ABIL + " BOOL DEFAULT 1, "
  		+ VERSION + " INT DEFAULT 0, "
  		+ DATEAGG + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
  		+ DATEBCK + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
  		+ "PRIMARY KEY (" + NAME + ")"
  		+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
  	
	// Creazione Indici tabella Database
  	public static final String CREATE_INDEX =
  		  "ALTER TABLE " + TABLE + " ADD INDEX " + TABLE + "_keys (" +
  		  	NAME + "), " + 
  		  " ADD INDEX " + TABLE + "_descript (" + DESCRIPT + ")";

  	
	/**
	 * Ricerca Nome Database
	 * name= nome database type=TYPE_*
	 * Return: ResultSet
	 */
	public static ResultSet findrecord(String name, Integer type) {
		if (Globs.DB.CONN_DBGEN == null) return null;
		ResultSet rs = null;
		try {
			// Conditions use the same @AND scheme as Tabcol. Rows come sorted by name, and with
			// both arguments null every row is returned.
			String where = "";
			if (name != null) where += " @AND " + NAME + " = ?";
			if (type != null) where += " @AND " + TYPE + " = ?";
			where = where.replaceFirst("@AND","WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where + " ORDER BY " + NAME;
			PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (name != null) ps.setString(x++, name);
			if (type != null) ps.setInt(x++, type);
			rs  = ps.executeQuery();
			// The ResultSet is returned open and positioned on its first row; no row or an
			// SQLException gives null.
			if(rs.first()) return rs;
			else return null;
		 }catch(SQLException err) {return null;}
	}

	/**
	 * Returns the VERSION column of the named database, or null when there is no connection, the
	 * name is null or empty, no row matches, or the query fails; a SQL NULL version reads as 0
	 * through getInt.
	 */
	public static Integer getDbVersion(String name) {
		Integer ret = null;
		if (Globs.DB.CONN_DBGEN == null) return ret;
		if (name == null || name.isEmpty() ) return ret;
		ResultSet rs = null;
		try {
			PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT * FROM " + TABLE + " WHERE " + NAME + " = ?",
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, name);
			rs  = ps.executeQuery();
			if (rs != null && rs.first())
				ret = rs.getInt(Tabdbs.VERSION);
		} catch (SQLException err) { return ret; }
		finally {
			// The ResultSet is closed on every path once the version has been read.
			try {
				if (rs != null) rs.close();
			} catch (SQLException e) { e.printStackTrace(); }
		}
		return ret;
	}
	
	public static HashMap<String,String> lista(String progname, String titolo, String type, ListParams lp) {
		if (lp == null) lp = new ListParams(TABLE);
		// Unlike Tabcol.lista there is no default title, so a null titolo leaves lp.TITOLO as it
		// was.
		if (titolo != null) lp.TITOLO = titolo;
		// The type text is appended literally behind the @AND marker, so type "1" adds " @AND
		// tabdbs_type = 1" to any existing lp.WHERE.
		if (type != null) {
			lp.WHERE += " @AND " + Tabdbs.TYPE + " = " + type;
		}
		return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);
	}
	
	
}
