/*
 * Defines the feldatigestcorr table, keyed by CLIFORTYPE, CLIFORCODE, TIPODATO and TYPEOPER, with
 * TYPECOL as an extra indexed column, and gives two read paths over it. The column-name constants
 * are joined into the CREATE_TABLE and CREATE_INDEX DDL strings and into the queries, so
 * everything follows TABLE. findrecord builds a parameterized SELECT from whichever of its three
 * filters are non-null and returns a cursor already on the first row. lista narrows a ListParams
 * by CLIFORTYPE and CLIFORCODE and passes it to Popup_Lista.showDialog.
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

public class Feldatigestcorr 
{
  /**
   * Public but not final, so unlike the other constants it can be reassigned at runtime.
   */
  public static int DB_TYPE = Database.DBAZI;
  
  public static final String TABLE = "feldatigestcorr";

  public static final String CLIFORTYPE = TABLE + "_clifortype";
  public static final String CLIFORCODE = TABLE + "_cliforcode";
  public static final String TIPODATO   = TABLE + "_tipodato";
  public static final String TYPEOPER   = TABLE + "_typeoper";
  public static final String COLNAME    = TABLE + "_colname";
  public static final String TYPECOL    = TABLE + "_typecol";
  
  /**
   * Codes stored in TYPEOPER; because TYPEOPER is part of the primary key, the same CLIFORTYPE,
   * CLIFORCODE and TIPODATO can hold one row for each code.
   */
  public static final int TYPEOPER_GENDOC = 0;
  public static final int TYPEOPER_IMPORT = 1;
  
  /**
   * Codes stored in TYPECOL; its DEFAULT 0 makes TYPECOL_RIFERTESTO the value of any row inserted
   * without one.
   */
  public static final int TYPECOL_RIFERTESTO = 0;
  public static final int TYPECOL_RIFERNUM  = 1;
  public static final int TYPECOL_RIFERDATA = 2;
  
  /**
   * MySQL-style DDL; IF NOT EXISTS lets it be executed against an existing table without error.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
                                 +CLIFORTYPE+" TINYINT NOT NULL, "
                                 +CLIFORCODE+" INT NOT NULL, "
                                 +TIPODATO+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
                                 +TYPEOPER+" TINYINT NOT NULL, "
                                 +COLNAME+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
                                 +TYPECOL+" TINYINT DEFAULT 0, "
                                 + "PRIMARY KEY ("
                                   +CLIFORTYPE+","
                                   +CLIFORCODE+","
                                   +TIPODATO+","
                                   +TYPEOPER+")"
                                 +") ENGINE = "+Database.DB_ENGINE_INNODB + " DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TYPECOL+" ("+TYPECOL+")";

  /**
   * Ritorna una query per la ricerca di feldatigestcorr.
   *
   */
	public static ResultSet findrecord(Connection conn,
                                     Integer clifortype,Integer cliforcode,
                                     Integer typeoper)
	{
	  ResultSet rs = null;
	  
		try
		{
			if (conn == null || conn.isClosed()) return null;
			
			String where = "";
			// Each non-null filter appends " @AND col = ?"; the first marker then becomes WHERE
			// and the rest AND, so clifortype and typeoper alone give " WHERE
			// feldatigestcorr_clifortype = ? AND feldatigestcorr_typeoper = ?", and all null gives
			// no WHERE and selects the whole table.
			if (clifortype != null) where += " @AND "+CLIFORTYPE+" = ?";
			if (cliforcode != null) where += " @AND "+CLIFORCODE+" = ?";
			if (typeoper!=null)     where += " @AND "+TYPEOPER+" = ?";
			where = where.replaceFirst("@AND","WHERE");
			where = where.replaceAll("@AND","AND");

			// Preparo la query di ricerca
      String query = "SELECT * FROM "+TABLE+where+
            			     " ORDER BY "+TIPODATO;
      // Scrollable because rs.first() is called below, which a forward-only result set does not
      // allow.
      PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			// Binding repeats the same null tests in the same order as the clauses, so x always
			// matches the position of its placeholder.
			int x = 1;
			if (clifortype != null) ps.setInt(x++,clifortype);
			if (cliforcode != null) ps.setInt(x++,cliforcode);
			if (typeoper!=null)     ps.setInt(x++,typeoper);

			rs = ps.executeQuery();
			// The cursor stays on the first row, so a caller reads it before any next(); an empty
			// result becomes null, as do a closed connection and an SQLException.
			if (rs == null || !rs.first()) return null;
		}
		catch (SQLException e)
		{
			Globs.gest_errore(null,e,true,false);
			return null;
		}

		return rs;
	}	
  
	/**
	* Lista di records
	*/
	static public HashMap<String,String> lista(Connection conn,String progname,String titolo,
	                                           Integer clifortype,Integer cliforcode,
	                                           ListParams lp)
	{
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo!=null)      lp.TITOLO=titolo;
		// The Integer value goes straight into the SQL text; any WHERE already in the passed
		// ListParams is replaced, and the @AND marker is handed to Popup_Lista as is.
		if (clifortype!=null) lp.WHERE=" @AND "+CLIFORTYPE+" = "+clifortype;
		// The clifortype clause is kept only when clifortype was given; otherwise lp.WHERE holds
		// just the cliforcode condition.
		if (cliforcode!=null) lp.WHERE=(clifortype!=null ? lp.WHERE : "")+" @AND "+CLIFORCODE+" = "+cliforcode;
		
		return Popup_Lista.showDialog(conn,progname,TABLE,lp);
	}
	
}
