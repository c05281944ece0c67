/*
 * Defines the felmovmag table, where each row is identified by an eight-column key and carries a
 * tagged text, number or date value. The column constants are used both in the CREATE_TABLE and
 * CREATE_INDEX DDL and in the queries. findrecord turns up to eight optional key filters into a
 * parameterized SELECT ordered by RIGAPRG and returns a cursor on the first row or null. lista
 * sets a code and a date filter on a ListParams as SQL literals and opens Popup_Lista.showDialog
 * with it.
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

public class Felmovmag 
{
  /**
   * Public and not final, so it can be reassigned at runtime.
   */
  public static int DB_TYPE = Database.DBAZI;
  
  public static final String TABLE = "felmovmag";

  public static final String CODE = TABLE + "_code";     // codice movimento
  public static final String DATE = TABLE + "_date";     // data movimento
  public static final String NUM  = TABLE + "_num";      // numero movimento
  public static final String GROUP= TABLE + "_group";    // altri dati gruppo movimento ad es. causale
  
  public static final String CLIFORTYPE = TABLE + "_clifortype";
  public static final String CLIFORCODE = TABLE + "_cliforcode";
  
  /**
   * These two close the eight-column primary key, so rows sharing the other six key columns are
   * told apart by RIGAMOV and RIGAPRG.
   */
  public static final String RIGAMOV = TABLE + "_rigamov";
  public static final String RIGAPRG = TABLE + "_rigaprg";
  
  /**
   * The columns from TYPE on lie outside the key: a text, a DOUBLE and a DATE value, tagged by
   * TYPE and TIPODATO.
   */
  public static final String TYPE = TABLE + "_type";
  public static final String TIPODATO = TABLE + "_tipodato";
  public static final String RIFERTESTO = TABLE + "_rifertesto";
  public static final String RIFERNUMER = TABLE + "_rifernumer";
  public static final String RIFERDATA  = TABLE + "_riferdata";
   
  /**
   * Codes for TYPE; the column's DEFAULT 0 equals TYPE_ALTRIDAT.
   */
  public static final int TYPE_ALTRIDAT = 0;
  public static final int TYPE_RIFERAMM = 1;
  
  /**
   * Every key column is NOT NULL with a default, so an insert may omit any of them; DATE and
   * RIFERDATA default to Globs.DEF_DATE.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
                                 +CODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
                                 +DATE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "
                                 +NUM+ " INT NOT NULL DEFAULT 0, "
                                 +GROUP+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
                                 +CLIFORTYPE+" TINYINT NOT NULL DEFAULT 0, "
                                 +CLIFORCODE+" INT NOT NULL DEFAULT 0, "
                                 +RIGAMOV+ " INT NOT NULL DEFAULT 0, "
                                 +RIGAPRG+ " INT NOT NULL DEFAULT 0, "
                                 +TYPE+" TINYINT DEFAULT 0, "
                                 +TIPODATO+" VARCHAR(10) DEFAULT '', "
                                 +RIFERTESTO+" VARCHAR(100) DEFAULT '', "
                                 +RIFERNUMER+" DOUBLE DEFAULT 0, "
                                 +RIFERDATA+" DATE DEFAULT '"+Globs.DEF_DATE+"', "
                                 + "PRIMARY KEY ("
                                   +CODE+","
                                   +DATE+","
                                   +NUM+","
                                   +GROUP+","
                                   +CLIFORTYPE+","
                                   +CLIFORCODE+","
                                   +RIGAMOV+","
                                   +RIGAPRG+")"
                                 + ") ENGINE = "+Database.DB_ENGINE_INNODB + " DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  /**
   * The index takes the same name as the column it covers, TYPE.
   */
  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TYPE+" ("+TYPE+")";

  /**
   * Ritorna una query per la ricerca di movimenti magazzino.
   *
   */
	public static ResultSet findrecord(Connection conn,
                                     String code,String date,
                                     Integer num,String group,
                                     Integer clifortype,Integer cliforcode,
                                     Integer rigamov,Integer rigaprg)
	{
	  ResultSet rs = null;
	  
		try
		{
			if (conn == null || conn.isClosed()) return null;
			
			String where = "";
			// Each non-null filter appends an @AND clause that becomes WHERE or AND below; passing
			// all eight fixes the whole key and so matches at most one row, while passing none
			// returns the whole table.
			if (code != null) where += " @AND "+CODE+" = ?";
			if (date!=null)   where += " @AND "+DATE+" = ?";
			if (num != null)  where += " @AND "+NUM+" = ?";
			if (group!=null)  where += " @AND "+GROUP+" = ?";
			if (clifortype!=null) where += " @AND "+CLIFORTYPE+" = ?";
			if (cliforcode!=null) where += " @AND "+CLIFORCODE+" = ?";
			if (rigamov!=null) where += " @AND "+RIGAMOV+" = ?";
			if (rigaprg!=null) where += " @AND "+RIGAPRG+" = ?";
			where = where.replaceFirst("@AND","WHERE");
			where = where.replaceAll("@AND","AND");

			// Preparo la query di ricerca
      String query = "SELECT * FROM "+TABLE+where+
            			     " ORDER BY "+RIGAPRG;
      // Scrollable so that first() can be called on the result.
      PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			// Binding repeats the same null tests and order as the clauses; date is bound as a
			// string, so the caller must supply a form the database accepts for a DATE column.
			int x = 1;
			if (code != null) ps.setString(x++,code);
			if (date != null) ps.setString(x++,date);
			if (num != null)  ps.setInt(x++,num);
			if (group != null)ps.setString(x++,group);
			if (clifortype!=null) ps.setInt(x++,clifortype);
			if (cliforcode!=null) ps.setInt(x++,cliforcode);
			if (rigamov!=null) ps.setInt(x++,rigamov);
			if (rigaprg!=null) ps.setInt(x++,rigaprg);

			rs = ps.executeQuery();
			// No rows gives null; otherwise the cursor stays on the first row, so the caller reads
			// that row before any next().
			if (!rs.first()) return null;
		}
		catch (SQLException e)
		{
			// SQL errors go to Globs.gest_errore and then yield null, the same as no rows.
			Globs.gest_errore(null,e,true,false);
			return null;
		}

		return rs;
	}	

	/**
	* Lista di records
	*/
	static public HashMap<String,String> lista(Connection conn,String progname,String titolo,
	                                           String magcode,String magdate,ListParams lp)
	{
		// Null and empty strings are both treated as no filter for code and date.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo!=null)      lp.TITOLO=titolo;
		// il codice finisce in un letterale SQL: backslash e apici vanno raddoppiati
		if (magcode!=null && !magcode.isEmpty()) lp.WHERE=" @AND "+CODE+" = '"+magcode.replace("\\","\\\\").replace("'","''")+"'";
		// The code clause is kept only when magcode was non-empty; otherwise lp.WHERE holds just
		// the date condition. The date is passed through Globs.convdate with DATE_DBS and
		// TYPE_DATE before being quoted.
		if (magdate!=null && !magdate.isEmpty()) lp.WHERE=((magcode!=null && !magcode.isEmpty()) ? lp.WHERE : "")+" @AND "+DATE+" = '"+Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,magdate)+"'";
		
		return Popup_Lista.showDialog(conn,progname,TABLE,lp);
	}
	
}
