/*
 * Describes the datfinmag table of the company database and the DDL for the table and its indexes.
 * Each row is keyed by department, year, product, and CODETAG and CODECOL codes, and holds cont,
 * real and diff figures plus the code, date, number and group of a generated document. findrecord
 * fetches rows through a parameterised query on department, year and product. lista appends
 * matching literal filters to a ListParams before opening the Popup_Lista dialog.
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

public class Datfinmag
{
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE 		= "datfinmag";
	public static final String CODEDEP		= "datfinmag_codedep";
	public static final String ANNO			= "datfinmag_anno";
	public static final String CODEPRO 		= "datfinmag_codepro";
	public static final String CODETAG 		= "datfinmag_codetag";
	public static final String CODECOL 		= "datfinmag_codecol";
	public static final String DESCPRO 		= "datfinmag_descpro";
	public static final String GIACCONT		= "datfinmag_giaccont";
	public static final String GIACREAL		= "datfinmag_giacreal";
	public static final String GIACDIFF		= "datfinmag_giacdiff";
	public static final String PEZZCONT		= "datfinmag_pezzcont";
	public static final String PEZZREAL		= "datfinmag_pezzreal";
	public static final String PEZZDIFF		= "datfinmag_pezzdiff";
	public static final String GENDOCCODE 	= "datfinmag_gendoccode";
	public static final String GENDOCDATE	= "datfinmag_gendocdate";
	public static final String GENDOCNUM 	= "datfinmag_gendocnum";
	public static final String GENDOCGROUP	= "datfinmag_gendocgroup";
	public static final String TMPAGGFILE	= "datfinmag_tmpaggfile";
	
	/**
	 * The product code uses the case-sensitive collation while the other key columns are
	 * case-insensitive. So product codes that differ only in letter case are separate rows, but
	 * department codes that differ only in case match the same key. The year is a four-character
	 * string, not a number.
	 */
	public static final String CREATE_TABLE = ""
			+"CREATE TABLE IF NOT EXISTS "+TABLE+" ("
			+ CODEDEP +" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "	
			+ ANNO +" VARCHAR(4) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "	
			+ CODEPRO +" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" NOT NULL DEFAULT '', "	
			+ CODETAG +" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "	
			+ CODECOL +" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "	
			+ DESCPRO +" VARCHAR(128) DEFAULT ''," 
			+ GIACCONT+" DOUBLE DEFAULT 0, "
			+ GIACREAL+" DOUBLE DEFAULT 0, "
			+ GIACDIFF+" DOUBLE DEFAULT 0, "
			+ PEZZCONT+" DOUBLE DEFAULT 0, "
			+ PEZZREAL+" DOUBLE DEFAULT 0, "
			+ PEZZDIFF+" DOUBLE DEFAULT 0, "
			+ GENDOCCODE +" VARCHAR(10) DEFAULT ''," 
			+ GENDOCDATE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "
			+ GENDOCNUM+" INT DEFAULT 0, "
			+ GENDOCGROUP+" VARCHAR(25) DEFAULT ''," 
			+ TMPAGGFILE+" BOOL DEFAULT 0,"
			+"PRIMARY KEY ("+CODEDEP+","+ANNO+","+CODEPRO+","+CODETAG+","+CODECOL+")"
			+") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";	
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE
			+" ADD INDEX "+CODEDEP+" ("+CODEDEP+")"
			+",  ADD INDEX "+ANNO+" ("+ANNO+")"
			+",  ADD INDEX "+CODEPRO+" ("+CODEPRO+")"
			;


	
	/**
	 * Only three of the five primary-key columns can be filtered, so several rows that differ in
	 * CODETAG or CODECOL may match. The result set is returned on the first of them, in whatever
	 * order the database yields. Null arguments are skipped, and null is returned on no match, a
	 * closed connection or an SQLException.
	 */
	public static ResultSet findrecord(Connection conn_c, String CodeDep, String Anno, String CodePro)
	{
		ResultSet rs = null;
		try {
			if(conn_c == null || conn_c.isClosed())
				return null;
			String where = "";
			if(CodeDep != null)
				where += " @AND "+CODEDEP+" = ?";
			if(Anno != null)
				where += " @AND "+ANNO+" = ?";
			if(CodePro != null)
				where += " @AND "+CODEPRO+" = ?";
			
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
		
			String query = "SELECT * FROM "+TABLE+where;
			PreparedStatement ps = conn_c.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// x advances only for bound arguments, which keeps parameter positions aligned with
			// the clauses added above.
			int x=1;
			if(CodeDep != null)
				ps.setString(x++, CodeDep);
			if(Anno != null)
				ps.setString(x++, Anno);
			if(CodePro != null)
				ps.setString(x++, CodePro);
			rs = ps.executeQuery();
			if(rs.first()) {
				return rs;
			}
		}catch (SQLException err) { 
		}
		return null;
	}

	
	
	/**
	 * Null or empty arguments add no filter; the others become quoted literals with backslashes
	 * and single quotes doubled, so a code O'K becomes 'O''K'. A null titolo keeps the title
	 * already in par.
	 */
	public static HashMap<String, String> lista(Connection cn, String parentClasse, String titolo, String CodeDep, String Anno, String CodePro, ListParams par)
	{
		if(par == null)
			par = new ListParams(TABLE);
		if(titolo != null)
			par.TITOLO = titolo;
		// string values are escaped before being placed inside the SQL literal
		if(CodeDep != null && !CodeDep.isEmpty())
			par.WHERE+= " @AND "+CODEDEP+" = '"+CodeDep.replace("\\", "\\\\").replace("'", "''")+"'";
		if(Anno != null && !Anno.isEmpty())
			par.WHERE+= " @AND "+ANNO+" = '"+Anno.replace("\\", "\\\\").replace("'", "''")+"'";
		if(CodePro != null && !CodePro.isEmpty())
			par.WHERE+= " @AND "+CODEPRO+" = '"+CodePro.replace("\\", "\\\\").replace("'", "''")+"'";
		return Popup_Lista.showDialog(cn, parentClasse, TABLE, par);
	}


	
}
