/*
 * Defines the cespcatfisc table of fiscal groups for cespiti, keyed by a single code and holding
 * depreciation causal codes, a reference account in three parts and notes, and provides lookups
 * for the forms. findrecord returns the row for a code, already positioned on it, and
 * findrecord_obj shows that row's description in a label. btnrecord_obj binds a button to the
 * popup list from lista and copies the chosen code and description back.
 */
package program.db.aziendali;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class Cespcatfisc {
	public static int DB_TYPE						= Database.DBAZI;       // elemento del database
	public static final String TABLE 				= "cespcatfisc";
	public static final String CODE					= "cespcatfisc_code";
	public static final String DESCRIPT				= "cespcatfisc_descript";
	public static final String CAUSAMM_NORMA 		= "cespcatfisc_causamm_norma";
	public static final String CAUSAMM_ANTIC 		= "cespcatfisc_causamm_antic";
	public static final String CAUSAMM_RITAR 		= "cespcatfisc_causamm_ritar";
	public static final String CAUSAMM_ACCEL 		= "cespcatfisc_causamm_accel";
	public static final String CAUSAMM_ALTRO 		= "cespcatfisc_causamm_altro";
	public static final String PCONTIRIF_MM			= "cespcatfisc_pcontirif_mm";
	public static final String PCONTIRIF_CC			= "cespcatfisc_pcontirif_cc";
	public static final String PCONTIRIF_SS			= "cespcatfisc_pcontirif_ss";
	public static final String NOTE 				= "cespcatfisc_note";
	
	/**
	 * CODE is the only key column and uses the case-insensitive collation, so group codes that
	 * differ only in case are the same key; the three PCONTIRIF columns together hold the
	 * reference account as mastro, conto and sottoconto.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
		CODE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+ // codice gruppo fiscale
		DESCRIPT+" VARCHAR(128) DEFAULT '', "+ // descrizione gruppo fiscale
		CAUSAMM_NORMA+" VARCHAR(10) DEFAULT '', "+ // causale di ammortamento normale
		CAUSAMM_ANTIC+" VARCHAR(10) DEFAULT '', "+ // causale di ammortamento anticipato
		CAUSAMM_RITAR+" VARCHAR(10) DEFAULT '', "+ // causale di ammortamento ritardato
		CAUSAMM_ACCEL+" VARCHAR(10) DEFAULT '', "+ // causale di ammortamento accellerato
		CAUSAMM_ALTRO+" VARCHAR(10) DEFAULT '', "+ // causale di ammortamento altro
		PCONTIRIF_MM+" TINYINT DEFAULT 0, "+ // conto rif mastro
		PCONTIRIF_CC+" TINYINT DEFAULT 0, "+ // conto rif conto
		PCONTIRIF_SS+" INT DEFAULT 0, "+ // conto rif sottoconto
		NOTE+" VARCHAR(256) DEFAULT '', "+ // note
		"PRIMARY KEY ("+CODE+")"+
		") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
	
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX cespcatfisc_keys ("+CODE+")";	
	
	/**
	 * Returns a scrollable result set positioned on the matching row, or null when the connection
	 * is missing or closed, no row matches, or an SQLException is raised. A null code selects
	 * every row and returns the first. The caller closes the returned set.
	 */
	public static ResultSet findrecord(Connection conn,String code) {
		ResultSet rs=null;
		try {
			if(conn==null || conn.isClosed()) return null;
			String where="";

			if(code != null) where += " @AND "+CODE+" = ?";
			
    		where = where.replaceFirst("@AND", "WHERE");
    		where = where.replaceAll("@AND", "AND");
	    		    	
	   		String query = "SELECT * FROM "+TABLE+where;
						
			PreparedStatement ps = conn.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			
			int x=1;
			
			if(code!=null) ps.setString(x++, code);
				
			rs = ps.executeQuery();
			
			if(rs==null) return null;
			
      		if (!rs.first()) return null; // non trovato il record
		} catch (SQLException err) {
			return null;
		}
		return rs;
	}
		
	/**
	 * Writes strlbl (empty when null) to the label. If the text field is not empty, the label is
	 * then replaced with the group description, or with Globs.STR_NODATA when no row matches. Both
	 * components must be non-null.
	 */
	public static void findrecord_obj(Connection conn,MyTextField objtxt,MyLabel objlbl,String strlbl) {
		if(strlbl==null) strlbl="";
		objlbl.setText(strlbl);
		try {
			if(!objtxt.getText().isEmpty()) {
				ResultSet rs=Cespcatfisc.findrecord(conn, objtxt.getText());
				objlbl.setText(Globs.STR_NODATA);
				if(rs!=null) {
					objlbl.setText(rs.getString(Cespcatfisc.DESCRIPT));
					rs.close();
				}
			}
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
	}

	/**
	 * Replaces any existing listeners, so repeated calls do not stack handlers. A ListParams
	 * bounded on CODE is built only when objtxt2 and filter are both given: filter 0 lists codes
	 * up to objtxt2's text, other values list codes from it on. Otherwise lista builds a default
	 * one.
	 */
	public static void btnrecord_obj(Connection conn,final String progname,MyButton objbtn,final MyTextField objtxt1,final MyTextField objtxt2,final Integer filter,final MyLabel objlbl) {
		ActionListener[] al=objbtn.getActionListeners();
		for(int x=0;x<al.length;x++) objbtn.removeActionListener(al[x]);
		objbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				if(objtxt1==null) return;
				objtxt1.requestFocusInWindow();
				ListParams lp=null;
				if(objtxt1!=null && objtxt2!=null && filter!=null) {
					lp=new ListParams(Cespcatfisc.TABLE);
					if(objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
						if(filter.equals(0)) lp.WHERE=" @AND "+CODE+" <= '"+escapeLiteral(objtxt2.getText())+"'";
						else lp.WHERE=" @AND "+CODE+" >= '"+escapeLiteral(objtxt2.getText())+"'";
					}
				}
				HashMap<String,String> valoresel=lista(conn,progname,"Lista Gruppi fiscali Cespiti",lp);
				// A selection whose code is empty leaves the field and label unchanged; get(CODE)
				// expects any non-empty map to carry that key.
				if(valoresel.size()!=0 && !valoresel.get(CODE).isEmpty()) {
					objtxt1.setText(valoresel.get(CODE));
					objlbl.setText(valoresel.get(DESCRIPT));
				}
			}
		});
	}
	
	/**
	 * Creates ListParams when it is null, sets the title only when one is given, and returns the
	 * popup's selection map.
	 */
	public static HashMap<String,String> lista(Connection conn,String progname,String titolo,ListParams lp) {
    	if(lp==null) lp=new ListParams(Cespcatfisc.TABLE);
    	if(titolo!=null) lp.TITOLO=titolo;
    	return Popup_Lista.showDialog(conn,progname,Cespcatfisc.TABLE,lp);
	}	

	/**
	 * Doubles backslashes and single quotes so the typed code stays inside the quoted literal;
	 * e.g. A'1 becomes A''1, and null gives an empty string.
	 */
	private static String escapeLiteral(String value) {
		if(value==null) return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
