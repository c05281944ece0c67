package program.commzinc.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Table helper for cmzmov: one row per (commcode, lavcode, lavidxord), tracking the work state,
 * nonconformity data and per-step user/time pairs.
 */
public class Cmzmov  {
	/*
	CREATE TABLE IF NOT EXISTS cmzmov (
	cmzmov_commcode			VARCHAR(20) COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzmov_lavcode	    	VARCHAR(10) COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzmov_lavidxord		INT DEFAULT 0,
	cmzmov_dateinizlav    	DATE NOT NULL DEFAULT '@DEF_DATE',
	cmzmov_datefinelav    	DATE NOT NULL DEFAULT '@DEF_DATE',
	cmzmov_statolav			TINYINT DEFAULT 0,
	cmzmov_nonconfflag		BOOL NOT NULL DEFAULT 0,
	cmzmov_nonconfcaus 	 	VARCHAR(1024) DEFAULT '',
	cmzmov_nonconfnote		VARCHAR(1024) DEFAULT '',
	cmzmov_leginizuser     	VARCHAR(40) DEFAULT '',
	cmzmov_leginizdate     	DATETIME DEFAULT '@DEF_DATETIME',
	cmzmov_legfineuser     	VARCHAR(40) DEFAULT '',
	cmzmov_legfinedate     	DATETIME DEFAULT '@DEF_DATETIME',
	cmzmov_sleginizuser    	VARCHAR(40) DEFAULT '',
	cmzmov_sleginizdate    	DATETIME DEFAULT '@DEF_DATETIME',
	cmzmov_slegfineuser    	VARCHAR(40) DEFAULT '',
	cmzmov_slegfinedate    	DATETIME DEFAULT '@DEF_DATETIME',
	cmzmov_odlsendnum	    INT DEFAULT 0,
	cmzmov_notegen		    VARCHAR(1024) DEFAULT '',
	PRIMARY KEY (cmzmov_commcode, cmzmov_lavcode, cmzmov_lavidxord)
	) ENGINE = @DB_ENGINE_INNODB DEFAULT CHARSET=@DB_CHARSET COLLATE=@DB_COLLATE_CI;
	*/
	
	
	public static int DB_TYPE			= Database.DBAZI;
	
	public static final String TABLE         = "cmzmov";
	public static final String COMMCODE      = TABLE+"_commcode";
	public static final String LAVCODE       = TABLE+"_lavcode";
	public static final String LAVIDXORD  	 = TABLE+"_lavidxord";
	public static final String DATEINIZLAV   = TABLE+"_dateinizlav";
	public static final String DATEFINELAV   = TABLE+"_datefinelav";
	public static final String STATOLAV      = TABLE+"_statolav";
	public static final String NONCONFFLAG   = TABLE+"_nonconfflag";
	public static final String NONCONFCAUS   = TABLE+"_nonconfcaus";
	public static final String NONCONFNOTE   = TABLE+"_nonconfnote";
	
	public static final String LEGINIZUSER   = TABLE+"_leginizuser";
	public static final String LEGINIZDATE   = TABLE+"_leginizdate";
	public static final String LEGFINEUSER   = TABLE+"_legfineuser";
	public static final String LEGFINEDATE   = TABLE+"_legfinedate";
	public static final String SLEGINIZUSER  = TABLE+"_sleginizuser";
	public static final String SLEGINIZDATE  = TABLE+"_sleginizdate";
	public static final String SLEGFINEUSER  = TABLE+"_slegfineuser";
	public static final String SLEGFINEDATE  = TABLE+"_slegfinedate";
	public static final String ODLSENDNUM	 = TABLE+"_odlsendnum";
	public static final String NOTEGEN		 = TABLE+"_notegen";
	
	/**
	 * Values stored in cmzmov_statolav; the column default is STATOLAV_NOINLAV, so new rows start
	 * as not yet in progress.
	 */
	public static final int STATOLAV_NOINLAV		= 0;	//Attrezzatura non ancora in lavorazione
	public static final int STATOLAV_INIZLAV		= 1;	//Attrezzatura in fase di lavorazione
	public static final int STATOLAV_FINELAV		= 2;	//Attrezzatura terminato la lavorazione
	
	//FIELDS
	public static final String CREATE_TABLE			= "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
//CREATE TABLE 	
		COMMCODE		+" "+"VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		LAVCODE			+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		LAVIDXORD		+" "+"INT DEFAULT 0, "+
		DATEINIZLAV		+" "+"DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
		DATEFINELAV		+" "+"DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
		STATOLAV		+" "+"TINYINT DEFAULT "+STATOLAV_NOINLAV+", "+
		NONCONFFLAG		+" "+"BOOL NOT NULL DEFAULT 0, "+
		NONCONFCAUS		+" "+"VARCHAR(1024) DEFAULT '', "+
		NONCONFNOTE		+" "+"VARCHAR(1024) DEFAULT '', "+
		LEGINIZUSER		+" "+"VARCHAR(40) DEFAULT '', "+
		LEGINIZDATE		+" "+"DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
		LEGFINEUSER		+" "+"VARCHAR(40) DEFAULT '', "+
		LEGFINEDATE		+" "+"DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
		SLEGINIZUSER	+" "+"VARCHAR(40) DEFAULT '', "+
		SLEGINIZDATE	+" "+"DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
		SLEGFINEUSER	+" "+"VARCHAR(40) DEFAULT '', "+
		SLEGFINEDATE	+" "+"DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
		ODLSENDNUM		+" "+"INT DEFAULT 0, "+
		NOTEGEN			+" "+"VARCHAR(1024) DEFAULT '', "+
		"PRIMARY KEY ("+COMMCODE+","+LAVCODE+","+LAVIDXORD+")"+
		") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
//END CREATE TABLE
	
	public static final String CREATE_INDEX			=  "ALTER TABLE "+TABLE+" ADD INDEX "+COMMCODE+" ("+COMMCODE+")"+
														",  ADD INDEX "+NONCONFFLAG+" ("+NONCONFFLAG+")";	//INDEXES
	
	//METHODS 
	public static ResultSet findrecord(Connection conn, String commcode){
		// Returns a scrollable result on the first row for the given commcode, or null when there
		// is none, the connection is unusable, or SQL fails; the caller must close it.
		ResultSet rs		= null;
		String query		= Globs.DEF_STRING;
		String where 		= Globs.DEF_STRING;
		PreparedStatement ps = null;
		int x = 1;
	
		try{
			if( conn != null && !conn.isClosed()){
				// commcode is only the first key column, so several rows can match; the caller
				// receives all of them with the cursor on the first one.
				if(commcode != null) where		+= " @AND "+Cmzmov.COMMCODE+" = ?";
				
				where 		= where.replaceFirst("@AND", "WHERE");
				where 		= where.replaceAll("@AND", "AND");
				
				query		= "SELECT * FROM "+TABLE+where;
				// Scroll-insensitive so rs.first() can both test for data and rewind to the first
				// row.
				ps			= conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				
				if(commcode != null) 	ps.setString(x++, commcode);
				
				rs 			= ps.executeQuery();
				if( rs != null && rs.first())
					return rs;
				else return null;
			}
			else return null;
		}
		catch ( SQLException err ) { }
		return null;
	}
	
	/**
	 * Shows the popup of cmzmov rows, optionally filtered to one commcode and ordered by
	 * lavidxord.
	 */
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, String commcode, ListParams lp) {
		HashMap<String,String> valoresel	= null;
		if(lp == null) lp					= new ListParams(Cmzmov.TABLE);
		if(titolo != null) lp.TITOLO		= titolo;
		
		// quotes are doubled so the code stays inside the SQL literal
		if(!Globs.checkNullEmpty(commcode)) lp.WHERE					+= " @AND "+Cmzmov.COMMCODE+" = '"+commcode.replace("'", "''")+"'";
		
		// Sorting by lavidxord alone lists the steps in sequence; rows from different commcodes
		// are interleaved when no filter is set.
		lp.ORDERBY							= " ORDER BY "+LAVIDXORD+" ASC";
		
		valoresel	= Popup_Lista.showDialog(conn, progname, Cmzmov.TABLE, lp);
		return valoresel;
	}
	
}
