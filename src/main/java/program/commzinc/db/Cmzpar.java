/*
 * Defines a one-row settings table keyed by DEF_CODE. It holds two short code columns and several
 * connection-style settings: a 2000-character text column, host, user, password, database name and
 * port. findrecord selects the row whose code is DEF_CODE. If there is none, it inserts that row
 * through DatabaseActions and runs the query again. Callers get the row as a MyHashMap, or null on
 * a closed connection or SQL error.
 */
package program.commzinc.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Cmzpar
{
    public static int DB_TYPE	= Database.DBAZI;
    	
	public static final String TABLE        		= "cmzpar";

	public static final String CODE			        = TABLE+"_code";
	public static final String PROTCOMM			    = TABLE+"_protcomm";
	public static final String PROTVERNODL			= TABLE+"_protvernodl";
	public static final String COSPRO_WSAPI	        = TABLE+"_cospro_wsapi";
	public static final String COSPRO_HOST	        = TABLE+"_cospro_host";
	public static final String COSPRO_USER	        = TABLE+"_cospro_user";
	public static final String COSPRO_PASS	        = TABLE+"_cospro_pass";
	public static final String COSPRO_DBNAME	    = TABLE+"_cospro_dbname";
	public static final String COSPRO_DBPORT	    = TABLE+"_cospro_dbport";
	
	/**
	 * The same value is the column default and the only key findrecord reads or inserts, so the
	 * table is kept to the single row with code "0".
	 */
	public static final String DEF_CODE             = "0";
	
	//FIELDS
	public static final String CREATE_TABLE			= "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
														CODE			+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '"+DEF_CODE+"', "+
														PROTCOMM		+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														PROTVERNODL		+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														COSPRO_WSAPI	+" "+"VARCHAR(2000) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														COSPRO_HOST		+" "+"VARCHAR(100) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														COSPRO_USER		+" "+"VARCHAR(100) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														COSPRO_PASS		+" "+"VARCHAR(100) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														COSPRO_DBNAME	+" "+"VARCHAR(50) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														COSPRO_DBPORT	+" "+"VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														"PRIMARY KEY ("+CODE+")"+
														") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
	
	//INDEXES
	public static final String CREATE_INDEX			= Globs.DEF_STRING;
	
	//METHODS 
	public static MyHashMap findrecord(Connection conn){
		ResultSet rs		    = null;
		MyHashMap record		= null;
		String query		    = Globs.DEF_STRING;
		String where		    = Globs.DEF_STRING;
        DatabaseActions tab     = null;
		PreparedStatement ps    = null;
		int x                   = 1;
	
		try{
			// Unlike the other lookups, the key condition is added without any check, so the query
			// always filters on DEF_CODE.
			if( conn != null && !conn.isClosed()){
				where        += " @AND "+CODE+" = ?";
				
				where 		= where.replaceFirst( "@AND", "WHERE" );
				where 		= where.replaceAll( "@AND", "AND" );
				
				query		= "SELECT * FROM "+TABLE+where;
				ps			= conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				
				// This is the only parameter. It stays bound, which lets the same statement run
				// again after the insert.
				ps.setString( x++, DEF_CODE );
				
				rs          = ps.executeQuery();
                
                record      = DatabaseActions.getMyHashMapFromRS(rs);
                // no parameter row yet: create the default one and read it back
                if(record==null) {
                    tab         = new DatabaseActions(null, conn, TABLE, Globs.DEF_STRING);
                    // Only the code is set, so every other column takes its DDL default.
                    tab.values.put(CODE,DEF_CODE);
                    tab.insert(Globs.DB_INS);
                    // Reruns ps with the parameter still bound, reading back the row just
                    // inserted.
                    record      = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
                }
                // On success ps is closed here. On SQLException the catch closes it and the method
                // falls through to return null.
                if (ps != null) ps.close();
				return record;		
			}	
			else return null;
		}
		catch ( SQLException err ) {
            // A failure while closing is printed and not rethrown.
            try {if (ps != null) ps.close();} catch (SQLException ex) {ex.printStackTrace();}
		}
		return null;
	}
	
}
