/*
 * Describes the contracts table of the company database, keyed by client-or-supplier kind, a
 * numeric client or supplier code and a contract code. It also holds the values stored in the
 * kind, contract-type and period columns, and the DDL for the table and its indexes. findrecord
 * fetches matching rows through a parameterised query, and findrecord_obj uses it to show on a
 * label the description of the code typed in a text field. lista adds integer filters to a
 * ListParams and opens the Popup_Lista dialog on the table.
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
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class Contratti
{
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE 		= "contratti";
	public static final String CLIFORTYPE 	= "contratti_clifortype";
	public static final String CLIFORCODE	= "contratti_cliforcode";
	public static final String CODE			= "contratti_code";
	public static final String DESCRIPT 	= "contratti_descript";
	public static final String DATA			= "contratti_data";
	public static final String NUMERO		= "contratti_numero";
	public static final String NUMITEM		= "contratti_numitem";
	public static final String TYPECONTRAT	= "contratti_typecontrat";
	public static final String TYPEPERIODO	= "contratti_typeperiodo";
	public static final String DTINIZ		= "contratti_dtiniz";
	public static final String DTFINE		= "contratti_dtfine";
	public static final String TOTVAL		= "contratti_totval";
	public static final String FORNSAL		= "contratti_fornsal";
	public static final String CODECIG		= "contratti_codecig";
	public static final String CODECUP		= "contratti_codecup";
	public static final String CODECOMMCONV	= "contratti_codecommconv";
	public static final String FELTIPODATO	= "contratti_feltipodato";
	public static final String FELRIFTESTO	= "contratti_felriftesto";
	public static final String FELRIFNUM	= "contratti_felrifnum";
	public static final String FELRIFDATE	= "contratti_felrifdate";
	public static final String CAUSALE 		= "contratti_causale";
	public static final String NOTE 		= "contratti_note";
	
	/**
	 * CLIFORTYPE_* values go in the clifortype column, TYPECONTRAT_* in typecontrat, and
	 * TYPEPERIODO_* in typeperiodo, where 0 means no period.
	 */
	public static final int CLIFORTYPE_CLI = 0;
	public static final int CLIFORTYPE_FOR = 1;
	public static final int TYPECONTRAT_CONTRA	= 0;
	public static final int TYPECONTRAT_COMCON	= 1;
	public static final int TYPECONTRAT_RICEZ	= 2;
	public static final int TYPECONTRAT_ORDACQ	= 3;
	public static final int TYPECONTRAT_FATCOL	= 4;
	public static final int TYPEPERIODO_NULL		= 0;
	public static final int TYPEPERIODO_MENSILE		= 1;
	public static final int TYPEPERIODO_TRIMEST	= 2;
	public static final int TYPEPERIODO_SEMESTR	= 3;
	public static final int TYPEPERIODO_ANNUALE		= 4;
	
	/**
	 * The primary key lets the same contract code exist once for each client or supplier; date
	 * columns default to Globs.DEF_DATE rather than NULL.
	 */
	public static final String CREATE_TABLE = ""
			+"CREATE TABLE IF NOT EXISTS "+TABLE+" ("
			+ CLIFORTYPE+" TINYINT NOT NULL DEFAULT 0, "
			+ CLIFORCODE +" INT NOT NULL DEFAULT 0, "
			+ CODE +" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "	
			+ DESCRIPT +" VARCHAR(128) DEFAULT '', "
			+ DATA+" DATE DEFAULT '"+Globs.DEF_DATE+"', "
			+ NUMERO +" VARCHAR(30) DEFAULT '', "
			+ NUMITEM +" VARCHAR(30) DEFAULT '', "
			+ TYPECONTRAT+" TINYINT DEFAULT 0, "
			+ TYPEPERIODO+" TINYINT DEFAULT 0, "
			+ DTINIZ+" DATE DEFAULT '"+Globs.DEF_DATE+"', "
			+ DTFINE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "
			+ TOTVAL+" DOUBLE DEFAULT 0, "
			+ FORNSAL+" BOOL DEFAULT 0, "							// 0=No  1=Si
			+ CODECIG+" VARCHAR(20) DEFAULT '', "
			+ CODECUP+" VARCHAR(20) DEFAULT '', "
			+ CODECOMMCONV+" VARCHAR(100) DEFAULT '', "
			+ FELTIPODATO+" VARCHAR(20) DEFAULT '', "
			+ FELRIFTESTO+" VARCHAR(60) DEFAULT '', "
			+ FELRIFNUM+" DOUBLE DEFAULT 0, "
			+ FELRIFDATE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "
			+ CAUSALE+" VARCHAR(200) DEFAULT '', "
			+ NOTE +" VARCHAR(256) DEFAULT '', "
			+"PRIMARY KEY ("+CLIFORTYPE+","+CLIFORCODE+","+CODE+")"
			+") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";	
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE
			+" ADD INDEX "+TABLE+"_keys ("+CLIFORTYPE+","+CLIFORCODE+","+CODE+")"
			+",  ADD INDEX "+TYPECONTRAT+" ("+TYPECONTRAT+")"
			;


	public static ResultSet findrecord(Connection conn_c, Integer CliForType, Integer CliForCode, String Code)
	{
		ResultSet rs = null;
		try {
			if(conn_c == null || conn_c.isClosed())
				return null;
			String where = "";
			if(CliForType != null)
				where += " @AND "+CLIFORTYPE+" = ?";
			if(CliForCode != null)
				where += " @AND "+CLIFORCODE+" = ?";
			if(Code != null)
				where += " @AND "+CODE+" = ?";
			
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
		
			String query = "SELECT * FROM "+TABLE+where;
			PreparedStatement ps = conn_c.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Because of closeOnCompletion, closing the returned result set also closes the
			// statement, and so does the rs.close() below when no row matches.
			ps.closeOnCompletion();
			int x=1;
			if(CliForType != null)
				ps.setInt(x++, CliForType);
			if(CliForCode != null)
				ps.setInt(x++, CliForCode);
			if(Code != null)
				ps.setString(x++, Code);
			rs = ps.executeQuery();
			if(rs.first()) {
				return rs;
			}
			rs.close();
		}catch (SQLException err) { 
		}
		return null;
	}

	
	/**
	 * The label first gets strlbl_nf (empty when null), which stays if the text field is empty.
	 * For a non-empty code it is set to Globs.STR_NODATA and then replaced by the description when
	 * findrecord finds a row. An SQLException while reading the row goes to Globs.gest_errore.
	 */
	public static void findrecord_obj(Connection conn_c, Integer CliForType, Integer CliForCode, MyTextField objtxt, MyLabel objlbl, String strlbl_nf)
	{
		if(strlbl_nf == null)
			strlbl_nf = "";
		objlbl.setText(strlbl_nf);
		try {
			if(!objtxt.getText().isEmpty()) {
				ResultSet rsBphone = findrecord(conn_c, CliForType, CliForCode, objtxt.getText());
				objlbl.setText(Globs.STR_NODATA);
				if(rsBphone != null) {
					objlbl.setText(rsBphone.getString(DESCRIPT));
					rsBphone.close();
				}
			}
		} catch (SQLException e) { Globs.gest_errore(null, e, true, false); }
	}


	public static HashMap<String, String> lista(Connection cn, String parentClasse, String titolo, Integer CliForType, Integer CliForCode, ListParams par)
	{
		if(par == null)
			par = new ListParams(TABLE);
		if(CliForType != null)
			par.WHERE = par.WHERE.concat(" @AND "+CLIFORTYPE+" = "+CliForType);				
		if(CliForCode != null)
			par.WHERE = par.WHERE.concat(" @AND "+CLIFORCODE+" = "+CliForCode);				
			
		if(titolo != null)
			par.TITOLO = titolo;
		return Popup_Lista.showDialog(cn, parentClasse, TABLE, par);
	}

	
}
