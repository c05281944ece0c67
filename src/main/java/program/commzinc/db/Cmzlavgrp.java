/*
 * Defines the table of groups: a key code, a description, ten fixed code columns and a note. It
 * also gives three lookups over that table. findrecord runs a parameterised SELECT by key and
 * returns a scrollable result already on its first row, or null. findrecord_obj uses it to fill a
 * label or text field with the description of the code typed in a text field. lista opens a
 * selection popup over the table, sorted by key.
 */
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
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class Cmzlavgrp
{
	/*
	CREATE TABLE IF NOT EXISTS cmzlavgrp (
	cmzlavgrp_lavgrpcode 		VARCHAR(10)			COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_descript			VARCHAR(1024) 		DEFAULT '',
	cmzlavgrp_codlav_1			VARCHAR(10) 		COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_codlav_2			VARCHAR(10) 		COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_codlav_3			VARCHAR(10) 		COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_codlav_4			VARCHAR(10) 		COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_codlav_5			VARCHAR(10) 		COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_codlav_6			VARCHAR(10) 		COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_codlav_7			VARCHAR(10) 		COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_codlav_8			VARCHAR(10) 		COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_codlav_9			VARCHAR(10) 		COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_codlav_10			VARCHAR(10) 		COLLATE @DB_COLLATE_CI NOT NULL DEFAULT '',
	cmzlavgrp_note				VARCHAR(1024)		DEFAULT '',
	PRIMARY KEY (cmzlavgrp_lavgrpcode)
	) ENGINE = @DB_ENGINE_INNODB DEFAULT CHARSET=@DB_CHARSET COLLATE=@DB_COLLATE_CI;
	*/
	
	public static int DB_TYPE	= Database.DBAZI;
    	
	/**
	 * Every column name is this table name plus a suffix, so for example CODLAV_3 reads
	 * "cmzlavgrp_codlav_3".
	 */
	public static final String TABLE        		= "cmzlavgrp";
	public static final String LAVGRPCODE			= TABLE+"_lavgrpcode";
	public static final String DESCRIPT				= TABLE+"_descript";
	public static final String CODLAV_1				= TABLE+"_codlav_1";
	public static final String CODLAV_2				= TABLE+"_codlav_2";
	public static final String CODLAV_3				= TABLE+"_codlav_3";
	public static final String CODLAV_4				= TABLE+"_codlav_4";
	public static final String CODLAV_5				= TABLE+"_codlav_5";
	public static final String CODLAV_6				= TABLE+"_codlav_6";
	public static final String CODLAV_7				= TABLE+"_codlav_7";
	public static final String CODLAV_8				= TABLE+"_codlav_8";
	public static final String CODLAV_9				= TABLE+"_codlav_9";
	public static final String CODLAV_10			= TABLE+"_codlav_10";
	public static final String NOTE					= TABLE+"_note";
	
	/**
	 * Matches the ten columns CODLAV_1 to CODLAV_10, so code that walks them by index must keep
	 * this count and the column list in step.
	 */
	public static final int NUMLAV					= 10;
	
	//FIELDS
	public static final String CREATE_TABLE			= "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
														LAVGRPCODE+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														DESCRIPT+" "+"VARCHAR(1024) DEFAULT '', "+
														CODLAV_1+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														CODLAV_2+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														CODLAV_3+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														CODLAV_4+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														CODLAV_5+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														CODLAV_6+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														CODLAV_7+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														CODLAV_8+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														CODLAV_9+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														CODLAV_10+" "+"VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
														NOTE+" "+"VARCHAR(1024) DEFAULT '', "+
														"PRIMARY KEY ("+LAVGRPCODE+")"+
														") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
	
	//INDEXES
	public static final String CREATE_INDEX			= Globs.DEF_STRING;
	
	//METHODS 
	public static ResultSet findrecord(Connection conn, String lavgrpcode){
		ResultSet rs		= null;
		String query		= Globs.DEF_STRING;
		String where		= Globs.DEF_STRING;
		PreparedStatement ps = null;
		int x = 1;
	
		try{
			if( conn != null && !conn.isClosed()){
				// The "@AND" placeholder is appended before each condition; the first becomes
				// WHERE and any later ones become AND. With a null code no condition is added, and
				// the whole table is selected.
				if( lavgrpcode != null ) where	+= " @AND "+Cmzlavgrp.LAVGRPCODE+" = ?";
				
				where 		= where.replaceFirst( "@AND", "WHERE" );
				where 		= where.replaceAll( "@AND", "AND" );
				
				query		= "SELECT * FROM "+TABLE+where;
				// The scroll-insensitive type is needed for the rs.first() call below, which a
				// forward-only result set may reject.
				ps			= conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				
				// x tracks the parameter position in the same order the conditions were appended.
				if( lavgrpcode != null ) ps.setString( x++, lavgrpcode );
				
				rs 			= ps.executeQuery();
				// The result comes back already on its first row, so callers read columns without
				// calling next(). An empty result gives null.
				if( rs != null && rs.first()){
					return rs;
				}		
				else return null;
			}
			else return null;
		}
		catch ( SQLException err ) { }
		// An SQLException also ends here with null, so null covers no row, no connection and a
		// failed query alike.
		return null;
	}
	
	public static void findrecord_obj(Connection conn, MyTextField objtxt, Object objdesc, String strlbl) {
		if( strlbl == null )	strlbl	= Globs.DEF_STRING;
		// objdesc must be a MyLabel or a MyTextField. Otherwise the method returns before any
		// query runs.
		if( strlbl != null ) {
			if( objdesc instanceof MyLabel )				((MyLabel)objdesc).setText(strlbl);
			else if( objdesc instanceof MyTextField )		((MyTextField)objdesc).setText(strlbl);
			else return;
		}
		try{
			// An empty code leaves the field showing strlbl and skips the lookup.
			if( !objtxt.getText().isEmpty()){
				ResultSet rs	= Cmzlavgrp.findrecord(conn,objtxt.getText());
				
				// The field is preset to STR_NODATA so that an unknown code shows that text
				// instead of an earlier description.
				if( objdesc instanceof MyLabel )				((MyLabel)objdesc).setText(Globs.STR_NODATA);
				else if( objdesc instanceof MyTextField )		((MyTextField)objdesc).setText(Globs.STR_NODATA);
				
				if( rs != null ){
					// findrecord already placed rs on its first row, so getString works without
					// next().
					if( objdesc instanceof MyLabel )				((MyLabel)objdesc).setText(rs.getString(Cmzlavgrp.DESCRIPT));
					else if( objdesc instanceof MyTextField )		((MyTextField)objdesc).setText(rs.getString(Cmzlavgrp.DESCRIPT));
					
					rs.close();
				}
			}
		}
		catch(SQLException e){
			Globs.gest_errore(null, e, true, false);
		}	
		return;
	}
	
	/**
	 * lp defaults to one built for this table, and titolo replaces its title only when given.
	 * ORDERBY is always overwritten with key order, so any ordering the caller set is dropped.
	 */
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		HashMap<String,String> valoresel	= null;
		if(lp == null) lp					= new ListParams(Cmzlavgrp.TABLE);
		if(titolo != null) lp.TITOLO		= titolo;
		lp.ORDERBY							= " ORDER BY "+Cmzlavgrp.LAVGRPCODE;
		
		// Whatever map the popup yields is passed back unchanged.
		valoresel	= Popup_Lista.showDialog(conn, progname, Cmzlavgrp.TABLE, lp);
		return valoresel;
	}
	
}
