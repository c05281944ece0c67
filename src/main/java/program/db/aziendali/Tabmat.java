/*
 * Describes the tabmat table of the company database, a wide table of text columns keyed by a
 * short code. The column-name constants feed both the CREATE TABLE and the ALTER TABLE strings, so
 * changing one changes the DDL and every query built from that constant. findrecord fetches a
 * single row by code, and lista opens the shared selection dialog over the table. There are no
 * Swing field helpers here; callers read columns from the returned ResultSet themselves and must
 * close it.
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

public class Tabmat {
	public static int DB_TYPE       = Database.DBAZI;
	
	public static final String TABLE       = "tabmat";
    public static final String CODE        = "tabmat_code";
    public static final String RAGSOC      = "tabmat_ragsoc";
    public static final String RAGIND      = "tabmat_ragind";
    public static final String RAGNUM      = "tabmat_ragnum";
    public static final String RAGCAP      = "tabmat_ragcap";
    public static final String RAGCOM      = "tabmat_ragcom";
    public static final String RAGPRV      = "tabmat_ragprv";
    public static final String RAGREG      = "tabmat_ragreg";
    public static final String RAGNAZ      = "tabmat_ragnaz";
    public static final String RAGPIVA     = "tabmat_ragpiva";
    public static final String RAGCF       = "tabmat_ragcf";
    public static final String RAGCFEST    = "tabmat_ragcfest";
    public static final String TELEFONO_1  = "tabmat_telefono_1";
    public static final String TELEFONO_2  = "tabmat_telefono_2";
    public static final String TELEFONO_3  = "tabmat_telefono_3";
    public static final String TELEFONO_4  = "tabmat_telefono_4";
    public static final String FAX_1       = "tabmat_fax_1";
    public static final String FAX_2       = "tabmat_fax_2";
    public static final String EMAIL_1     = "tabmat_email_1";
    public static final String EMAIL_2     = "tabmat_email_2";
    public static final String WEB         = "tabmat_web";
    public static final String BOLCEMAC    = "tabmat_bolcemac";
    public static final String BOLCESEZ    = "tabmat_bolcesez";
    public static final String BOLCELAV    = "tabmat_bolcelav";
    public static final String ISTAT       = "tabmat_istat";
    public static final String ISTATAIMA   = "tabmat_istataima";
    public static final String ASLCODE     = "tabmat_aslcode";
    public static final String ASLDIST     = "tabmat_asldist";
    public static final String ASLAIMA     = "tabmat_aslaima";
    public static final String UPAIMA      = "tabmat_upaima";
    public static final String RGCODE      = "tabmat_rgcode";
    public static final String PVCODE      = "tabmat_pvcode";
    
    /**
     * Every column except UPAIMA, an INT defaulting to 0, is a VARCHAR defaulting to the empty
     * string, so columns omitted from an INSERT read back as "" rather than null. Only the code is
     * declared NOT NULL, and it alone forms the primary key.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
            CODE       + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''" + ", " +
            RAGSOC     + " VARCHAR(80) DEFAULT ''"  + ", " +
            RAGIND     + " VARCHAR(60) DEFAULT ''"  + ", " +
            RAGNUM     + " VARCHAR(10) DEFAULT ''"  + ", " +
            RAGCAP     + " VARCHAR(10) DEFAULT ''"  + ", " +
            RAGCOM     + " VARCHAR(60) DEFAULT ''"  + ", " +
            RAGPRV     + " VARCHAR(40) DEFAULT ''"  + ", " +
            RAGREG     + " VARCHAR(10) DEFAULT ''"  + ", " +
            RAGNAZ     + " VARCHAR(10) DEFAULT ''"  + ", " +
            RAGPIVA    + " VARCHAR(11) DEFAULT ''"  + ", " +
            RAGCF      + " VARCHAR(16) DEFAULT ''"  + ", " +
            RAGCFEST   + " VARCHAR(16) DEFAULT ''"  + ", " +
            TELEFONO_1 + " VARCHAR(20) DEFAULT ''"  + ", " +
            TELEFONO_2 + " VARCHAR(20) DEFAULT ''"  + ", " +
            TELEFONO_3 + " VARCHAR(20) DEFAULT ''"  + ", " +
            TELEFONO_4 + " VARCHAR(20) DEFAULT ''"  + ", " +
            FAX_1      + " VARCHAR(20) DEFAULT ''"  + ", " +
            FAX_2      + " VARCHAR(20) DEFAULT ''"  + ", " +
            EMAIL_1    + " VARCHAR(60) DEFAULT ''"  + ", " +
            EMAIL_2    + " VARCHAR(60) DEFAULT ''"  + ", " +
            WEB        + " VARCHAR(80) DEFAULT ''"  + ", " +
            BOLCEMAC   + " VARCHAR(16) DEFAULT ''"  + ", " +
            BOLCESEZ   + " VARCHAR(16) DEFAULT ''"  + ", " +
            BOLCELAV   + " VARCHAR(16) DEFAULT ''"  + ", " +
            ISTAT      + " VARCHAR(10) DEFAULT ''"  + ", " +
            ISTATAIMA  + " VARCHAR(10) DEFAULT ''"  + ", " +
            ASLCODE    + " VARCHAR(10) DEFAULT ''"  + ", " +
            ASLDIST    + " VARCHAR(60) DEFAULT ''"  + ", " +
            ASLAIMA    + " VARCHAR(10) DEFAULT ''"  + ", " +
            UPAIMA     + " INT DEFAULT 0"  + ", " +
            RGCODE     + " VARCHAR(10) DEFAULT ''"  + ", " +
            PVCODE     + " VARCHAR(10) DEFAULT ''"  + ", " +
            "PRIMARY KEY (" + 
            		CODE +
            ")" +
            ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

    /**
     * The ADD INDEX clauses are comma-separated, so one statement creates all eight indexes: seven
     * named after their own columns, plus tabmat_keys on the code.
     */
    public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + 
    		" ADD INDEX " + RAGSOC + " (" + RAGSOC + ")" + ", " +
    		" ADD INDEX " + RAGIND + " (" + RAGIND + ")" + ", " +
    		" ADD INDEX " + RAGCOM + " (" + RAGCOM + ")" + ", " +
    		" ADD INDEX " + RAGPIVA + " (" + RAGPIVA + ")" + ", " +
    		" ADD INDEX " + BOLCEMAC + " (" + BOLCEMAC + ")" + ", " +
    		" ADD INDEX " + BOLCESEZ + " (" + BOLCESEZ + ")" + ", " +
    		" ADD INDEX " + BOLCELAV + " (" + BOLCELAV + ")" + ", " +
    		" ADD INDEX " + TABLE + "_keys (" + CODE +
            ")";
	
	/**
	 * Returns a result set positioned on the first matching row, or null if the connection is null
	 * or closed, nothing matches, or SQL fails. A null code drops the WHERE clause, so the first
	 * row of the whole table is returned.
	 */
	public static ResultSet findrecord(Connection conn, String code) {
		ResultSet rs = null;
		PreparedStatement ps = null;
    	try {
    		if(conn == null || conn.isClosed())
    			return null;
    		
    		// With code "M01" the text goes from " @AND tabmat_code = ?" to " WHERE tabmat_code =
    		// ?", giving SELECT * FROM tabmat WHERE tabmat_code = ?.
    		String where = "";
    		if(code != null) where += " @AND " + CODE + " = ?";
    		// the first @AND becomes WHERE, any following one AND
    		where = where.replaceFirst("@AND", "WHERE");
    		where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// x holds the next placeholder index and advances only when a parameter is bound,
			// which keeps indices aligned with the conditions actually added.
			int x = 1;
			if(code != null)    ps.setString(x++, code);
			
			rs = ps.executeQuery();
    		// On a hit, the caller takes ownership of the result set and its cursor already sits
    		// on the row; every other path falls through to the closing code below.
    		if(rs.first())
    			return rs;
		} catch(SQLException err) {}
		// This is reached on no match and after any SQLException, including one thrown before ps
		// or rs was assigned, hence the null checks. Close failures are swallowed, so the method
		// still returns null.
		if(rs != null) try { rs.close(); } catch(SQLException err) {}
		if(ps != null) try { ps.close(); } catch(SQLException err) {}
		return null;
	}
	
	/**
	 * A null ListParams is replaced by one for this table, and a non-null title overrides its
	 * TITOLO before the dialog is shown; the map returned is whatever Popup_Lista.showDialog gives
	 * back.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		if(lp == null)      lp = new ListParams(TABLE);
		if(titolo != null)  lp.TITOLO = titolo;
		
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}
}
