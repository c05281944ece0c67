/*
 * Maps the tabmovfido table, where each row records an old and a new numeric value for a partner
 * identified by a type and an integer code, together with a user and a timestamp. findrecord runs
 * a parameterised lookup on any mix of user, type and code. lista opens the shared selection
 * dialog with the same filters written into ListParams.WHERE.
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

public class Tabmovfido {
	public static int DB_TYPE       = Database.DBAZI;
	
	public static final String TABLE       = "tabmovfido";
    public static final String UTENTE      = "tabmovfido_utente";
    public static final String DTFIDO      = "tabmovfido_dtfido";
    public static final String CLIFORTYPE  = "tabmovfido_clifortype";
    public static final String CLIFORCODE  = "tabmovfido_cliforcode";
    public static final String OLDFIDO     = "tabmovfido_oldfido";
    public static final String NEWFIDO     = "tabmovfido_newfido";
    
    /**
     * These values are stored in the TINYINT CLIFORTYPE column and passed as clifortype to
     * findrecord and lista.
     */
    public static final int CLIFORTYPE_CLI = 0;
    public static final int CLIFORTYPE_FOR = 1;

    /**
     * The primary key spans user, timestamp, type and code, so one user and partner may have many
     * rows that differ only by DTFIDO, which defaults to Globs.DEF_DATETIME.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
            UTENTE     + " VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''" + ", " +
            DTFIDO     + " DATETIME NOT NULL DEFAULT '" + Globs.DEF_DATETIME + "'"  + ", " +
            CLIFORTYPE + " TINYINT NOT NULL DEFAULT 0"  + ", " +
            CLIFORCODE + " INT NOT NULL DEFAULT 0"  + ", " +
            OLDFIDO    + " DOUBLE DEFAULT 0"  + ", " +
            NEWFIDO    + " DOUBLE DEFAULT 0"  + ", " +
            "PRIMARY KEY (" + 
            	 UTENTE     + "," +
            	 DTFIDO     + "," +
            	 CLIFORTYPE + "," +
            	 CLIFORCODE + 
            ")" +
            ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    
    public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + 
    		" ADD INDEX " + UTENTE + " (" + UTENTE + ")";
	
    /**
     * Null arguments drop their condition. For example, with utente "u1", clifortype null and
     * cliforcode 7, the query ends in WHERE tabmovfido_utente = ? AND tabmovfido_cliforcode = ?,
     * with "u1" bound at index 1 and 7 at index 2. DTFIDO is never filtered and there is no ORDER
     * BY, so when several rows match, only the first row the database returns is exposed.
     */
    public static ResultSet findrecord(Connection conn, String utente, Integer clifortype, Integer cliforcode) {
		ResultSet rs = null;
    	try {
    		if(conn == null || conn.isClosed())
    			return null;
    		
    		String where = "";
    		if(utente != null)     where += " @AND " + UTENTE       + " = ?";
    		if(clifortype != null) where += " @AND " + CLIFORTYPE   + " = ?";
    		if(cliforcode != null) where += " @AND " + CLIFORCODE   + " = ?";
    		// the first @AND becomes WHERE, any following one AND
    		where = where.replaceFirst("@AND", "WHERE");
    		where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if(utente != null)     ps.setString(x++, utente);
			if(clifortype != null) ps.setInt(x++, clifortype);
			if(cliforcode != null) ps.setInt(x++, cliforcode);
			
			rs = ps.executeQuery();
    		// Any path that does not reach a first row, including a SQLException, ends in the null
    		// return below.
    		if(rs.first())
    			return rs;
		} catch(SQLException err) {}
		return null;
	}
	
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String utente, Integer clifortype, Integer cliforcode, ListParams lp) {
		if(lp == null)                       lp = new ListParams(TABLE);
		if(utente != null && !utente.isEmpty()) lp.WHERE += " @AND " + UTENTE + " = '" + utente.replace("\\", "\\\\").replace("'", "''") + "'";
		if(titolo != null)                      lp.TITOLO = titolo;
		if(clifortype != null)                  lp.WHERE += " @AND " + CLIFORTYPE + " = '" + clifortype + "'";
		if(cliforcode != null)                  lp.WHERE += " @AND " + CLIFORCODE + " = '" + cliforcode + "'";
		
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}
}
