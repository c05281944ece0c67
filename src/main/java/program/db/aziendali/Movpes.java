/*
 * Defines the movpes table through column-name constants, its DDL and an extra index statement,
 * plus two read helpers that use the same constants. findrecord runs a parameterized SELECT built
 * from whichever key values are non-null and returns the rows ordered by rigamov and rigapes.
 * lista opens a Popup_Lista dialog on the table, optionally filtered by code and date.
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

public class Movpes {

	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE     = "movpes";
	public static final String CODE      = "movpes_code";
	public static final String DATE      = "movpes_date";
	public static final String NUM       = "movpes_num";
	public static final String GROUP     = "movpes_group";
	public static final String CLIFORTYPE= "movpes_clifortype";
	public static final String CLIFORCODE= "movpes_cliforcode";
	public static final String RIGAMOV   = "movpes_rigamov";
	public static final String RIGAPES   = "movpes_rigapes";
	public static final String CODEBIL   = "movpes_codebil";
	public static final String CODEPRO   = "movpes_codepro";
	public static final String TARA      = "movpes_tara";
	public static final String PESONETTO = "movpes_pesonetto";
	public static final String PESOLORDO = "movpes_pesolordo";
	public static final String NUMPEZZI  = "movpes_numpezzi";
	public static final String NUMCOLLI  = "movpes_numcolli";
	public static final String DTSCADEN  = "movpes_dtscaden";
	public static final String DTPESATA  = "movpes_dtpesata";
	public static final String NOTE      = "movpes_note";
	/**
	 * The primary key spans eight columns, code through rigapes, so one movement row can have
	 * several movpes rows told apart by rigapes.
	 */
	public static final String CREATE_TABLE = 
			"CREATE TABLE IF NOT EXISTS "+TABLE+" ("
			+CODE       + " VARCHAR(10) COLLATE "+ Database.DB_COLLATE_CI +" NOT NULL DEFAULT '', "
			+DATE       + " DATE NOT NULL DEFAULT '"+ Globs.DEF_DATE +"', "
			+NUM        + " INT NOT NULL DEFAULT 0, "
			+GROUP      + " VARCHAR(25) COLLATE "+ Database.DB_COLLATE_CI +" NOT NULL DEFAULT '', "
			+CLIFORTYPE + " TINYINT NOT NULL DEFAULT 0, "
			+CLIFORCODE + " INT NOT NULL DEFAULT 0, "
			+RIGAMOV    + " INT NOT NULL DEFAULT 0, "
			+RIGAPES    + " INT NOT NULL DEFAULT 0, "
			
			+CODEBIL    + " VARCHAR(40) COLLATE "+ Database.DB_COLLATE_CI +" NOT NULL DEFAULT '', "
			+CODEPRO    + " VARCHAR(25) COLLATE "+ Database.DB_COLLATE_CS +" DEFAULT '', "
			+TARA       + " DOUBLE DEFAULT 0, "
			+PESONETTO  + " DOUBLE DEFAULT 0, "
			+PESOLORDO  + " DOUBLE DEFAULT 0, "
			+NUMPEZZI   + " DOUBLE DEFAULT 0, "
			+NUMCOLLI   + " DOUBLE DEFAULT 0, "
			+DTSCADEN   + " DATE NOT NULL DEFAULT '"+ Globs.DEF_DATE +"', "
			+DTPESATA   + " DATETIME DEFAULT '"   + Globs.DEF_DATETIME   + "', "
			+NOTE       + " VARCHAR(512) COLLATE "+ Database.DB_COLLATE_CI +" NOT NULL DEFAULT '', "
			
			+"PRIMARY KEY ("
			+CODE+","+DATE+","+NUM+","+GROUP+","+CLIFORTYPE+","+CLIFORCODE+","+RIGAMOV+","+RIGAPES
			+")"
			+") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
	/**
	 * Adds two separate indexes, on codebil and on codepro, neither of which is in the primary
	 * key.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX " + CODEBIL + " (" + CODEBIL + "),  ADD INDEX " + CODEPRO + " (" + CODEPRO + ")";
	
	/**
	 * Each null argument drops its condition, so all nulls select the whole table. Returns the
	 * ResultSet on its first row, or null when the connection is null or closed, no row matches,
	 * or an SQLException occurs (reported through Globs.gest_errore).
	 */
	public static ResultSet findrecord(Connection conn, String code, String date, Integer num, String group, Integer clifortype, Integer cliforcode, Integer rigamov, Integer rigapes)
	{
		ResultSet rs = null;
		try {
    		if (conn == null || conn.isClosed())
    			return null;
    		// Conditions use @AND markers: the first becomes WHERE and the rest AND, e.g. code and
    		// num give " WHERE movpes_code = ? AND movpes_num = ?". With no conditions both
    		// replacements leave the empty text as it is.
    		String where = "";
    		if (code != null)
    			where += " @AND "+CODE+" = ?";
    		if (date != null)
    			where += " @AND "+DATE+" = ?";
    		if (num != null)
    			where += " @AND "+NUM+" = ?";
    		if (group != null)
    			where += " @AND "+GROUP+" = ?";
    		if (clifortype != null)
    			where += " @AND "+CLIFORTYPE+" = ?";
    		if (cliforcode != null)
    			where += " @AND "+CLIFORCODE+" = ?";
    		if (rigamov != null)
    			where += " @AND "+RIGAMOV+" = ?";
    		if (rigapes != null)
    			where += " @AND "+RIGAPES+" = ?";
    		where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
    		String query = "SELECT * FROM "+TABLE+where+" ORDER BY "+RIGAMOV+","+RIGAPES;
    		// A scroll-insensitive result lets first() move the cursor, so the caller receives a
    		// ResultSet already on its first row.
    		PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    		// Placeholders are bound in the same order the conditions were appended, counting from
    		// 1, so both sequences must change together.
    		int x = 1;
    		if (code != null)
    			ps.setString(x++, code);
    		// The date is bound as a String with no conversion here, so it is compared to the DATE
    		// column exactly as given.
    		if (date != null)
    			ps.setString(x++, date);
    		if (num != null)
    			ps.setInt(x++, num);
    		if (group != null)
    			ps.setString(x++, group);
    		if (clifortype != null)
    			ps.setInt(x++, clifortype);
    		if (cliforcode != null)
    			ps.setInt(x++, cliforcode);
    		if (rigamov != null)
    			ps.setInt(x++, rigamov);
    		if (rigapes != null)
    			ps.setInt(x++, rigapes);
    		rs = ps.executeQuery();
    		if (rs.first())
    			return rs;
		} catch (SQLException e) { Globs.gest_errore(null, e, true, false); }
		return null;
	}

	/**
	 * Opens the list dialog on movpes and returns what Popup_Lista.showDialog returns. A null lp
	 * gets a new ListParams for the table, and a non-null titolo replaces its title.
	 */
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, String magcode, String magdate, ListParams lp)
	{
		if (lp == null)
			lp = new ListParams(Movpes.TABLE);
		if (titolo != null)
			lp.TITOLO = titolo;
		if (magcode != null && !magcode.isEmpty())
			lp.WHERE = " @AND " + Movpes.CODE + " = '" + magcode.replace("'", "''") +"'";
		// The date is converted from display to database format. Without a code filter the date
		// condition alone replaces lp.WHERE, and with neither value lp.WHERE is left unchanged.
		if (magdate != null && !magdate.isEmpty())
			lp.WHERE = (magcode != null && !magcode.isEmpty() ? lp.WHERE : "") + " @AND " + Movpes.DATE + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, magdate) +"'";
		return Popup_Lista.showDialog(conn, progname, Movpes.TABLE, lp);
	}
}
