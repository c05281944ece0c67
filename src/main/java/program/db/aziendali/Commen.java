/*
 * Describes the comment table of the company database: its column names, the numeric kinds stored
 * in its type column, and the DDL that creates it and its indexes. It also offers two lookups over
 * that table. findrecord runs a parameterised SELECT filtered on whichever of code, type and code
 * type are non-null, and returns a result set already on its first row. lista instead appends
 * literal filters to a ListParams and opens the Popup_Lista selection dialog on the table.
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

public class Commen
{
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE  = "commen";
	public static final String CODE = "commen_code";
	public static final String TYPE = "commen_type";
	public static final String CODETYPE = "commen_codetype";
	public static final String DESCRIPT = "commen_descript";
	public static final String TESTO = "commen_testo";
	
	/**
	 * Values stored in the TINYINT type column; with code and code type they form the primary key,
	 * so one code can hold a separate row per kind and per code type.
	 */
	public static final int TYPE_GEN = 0;
	public static final int TYPE_CLI = 1;
	public static final int TYPE_FOR = 2;
	public static final int TYPE_PRO = 3;
	public static final int TYPE_DOC = 4;
	public static final int TYPE_EMAIL = 5;
	public static final int TYPE_EMAILAPP = 6;
	
	public static final String CREATE_TABLE = ""
			+"CREATE TABLE IF NOT EXISTS "+TABLE+" ("
			+ CODE +" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
			+ TYPE +" TINYINT NOT NULL DEFAULT 0, "
			+ CODETYPE +" VARCHAR(30) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
			+ DESCRIPT +" VARCHAR(60) DEFAULT '', "
			+ TESTO+" VARCHAR(8192) DEFAULT '', "			
			+ "PRIMARY KEY ("+CODE+","+TYPE+","+CODETYPE+")"
			+") ENGINE = "+Database.DB_ENGINE_INNODB
				+" DEFAULT CHARSET="+Database.DB_CHARSET
				+" COLLATE="+Database.DB_COLLATE_CI
				+";";	
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE
			+" ADD INDEX "+TABLE+"_keys ("+CODE+","+TYPE+","+CODETYPE+")"
			+",  ADD INDEX "+CODE+" ("+CODE+")"
			+",  ADD INDEX "+TYPE+" ("+TYPE+")"
			+",  ADD INDEX "+CODETYPE+" ("+CODETYPE+")"
			+",  ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")"
			;

	
	/**
	 * Returns null when the connection is null or closed, when no row matches, or on any
	 * SQLException, so null does not tell these cases apart; a non-null result is scrollable,
	 * already on its first row, and must be closed by the caller.
	 */
	public static ResultSet findrecord(Connection conn_c, String Code, Integer Type, String CodeType )
	{
		ResultSet rs = null;
		try {
			if(conn_c == null || conn_c.isClosed())
				return null;
			String where = "";
			// Each non-null argument appends a clause that starts with the @AND marker; the first
			// marker becomes WHERE and the rest become AND. For example, Code and CodeType alone
			// give " WHERE commen_code = ? AND commen_codetype = ?", and all nulls select the
			// whole table.
			if(Code != null)
				where += " @AND "+CODE+" = ?";
			if(Type != null)
				where += " @AND "+TYPE+" = ?";
			if(CodeType != null)
				where += " @AND "+CODETYPE+" = ?";

			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM "+TABLE+where;
			PreparedStatement ps = conn_c.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Parameters are bound in the same order the clauses were added, with x counting only
			// the non-null arguments.
			int x=1;
			if(Code != null)
				ps.setString(x++, Code);
			if(Type != null)
				ps.setInt(x++, Type);
			if(CodeType != null)
				ps.setString(x++, CodeType);
			rs = ps.executeQuery();
			if(rs.first()) {
				return rs;
			}
		}catch (SQLException err) { 
		}
		return null;
	}

	

	public static HashMap<String, String> lista(Connection cn, String nomeClasse, String titolo, String Code, Integer Type, String CodeType, ListParams par)
	{
		if(par == null)
			par = new ListParams(TABLE);
		if(titolo != null)
			par.TITOLO = titolo;
		// string values are escaped before being placed inside the SQL literal
		if(Code != null && !Code.isEmpty())
			par.WHERE = (par.WHERE == null ? "" : par.WHERE) + " @AND "+CODE+" = '"+Code.replace("\\", "\\\\").replace("'", "''")+"'";
		// Only a null Type is skipped, so TYPE_GEN (0) still adds a filter, whereas an empty
		// string code adds none.
		if(Type != null)
			par.WHERE = (par.WHERE == null ? "" : par.WHERE) + " @AND "+TYPE+" = "+Type;
		// an empty code type (no product on the row above) lists the comments of every code
		if(CodeType != null && !CodeType.isEmpty())
			par.WHERE = (par.WHERE == null ? "" : par.WHERE) + " @AND "+CODETYPE+" = '"+CodeType.replace("\\", "\\\\").replace("'", "''")+"'";
		return Popup_Lista.showDialog(cn, nomeClasse, TABLE, par);
	}


}
