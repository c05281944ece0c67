/*
 * Maps the tabmodello table, a code-keyed list of descriptions with notes, and binds it to Swing
 * widgets. findrecord returns the row for a code, and findrecord_obj turns that into label text
 * for a code typed in a field. btnrecord_obj installs a button handler that opens lista's
 * selection dialog, optionally bounded by a second field, and writes the chosen code and
 * description back. The ResultSet handed out by findrecord is closed by its caller, as
 * findrecord_obj does after reading the description.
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

public class Tabmodello {
	public static int DB_TYPE       = Database.DBAZI;
	
	public static final String TABLE       = "tabmodello";
    public static final String CODE        = "tabmodello_code";
    public static final String DESCRIPT    = "tabmodello_descript";
    public static final String NOTE        = "tabmodello_note";
    
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
            CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''" + ", " +
            DESCRIPT + " VARCHAR(128) DEFAULT ''"  + ", " +
            NOTE + " VARCHAR(256) DEFAULT ''"  + ", " +
            "PRIMARY KEY (" + 
            		CODE +
            ")" +
            ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    
    public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + 
    		" ADD INDEX " + TABLE + "_keys (" + CODE + 
            ")";

    /**
     * Returns null for a null or closed connection, no matching row, or any SQLException;
     * otherwise it returns a scrollable result set already moved onto its first row. A null code
     * selects the whole table and yields its first row.
     */
    public static ResultSet findrecord(Connection conn, String code) {
		ResultSet rs = null;
    	try {
    		if(conn == null || conn.isClosed())
    			return null;
    		
    		String where = "";
    		if(code != null) where += " @AND " + CODE + " = ?";
    		// the first @AND becomes WHERE, any following one AND
    		where = where.replaceFirst("@AND", "WHERE");
    		where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if(code != null)    ps.setString(x++, code);
			
			rs = ps.executeQuery();
    		// rs.first() tests for a row and positions the cursor in one call, which lets
    		// findrecord_obj call getString without a next().
    		if(rs == null || !rs.first())
    			return null; 
		} catch(SQLException err) {return null;}
		
		return rs;
	}
	
	/**
	 * The label shows strlbl (or "" if null) first, then Globs.STR_NODATA as soon as a non-empty
	 * code is looked up, then the description only if a row was found. A SQLException while
	 * reading is passed to Globs.gest_errore rather than thrown.
	 */
	public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
    	if(strlbl == null) strlbl = "";
    	objlbl.setText(strlbl);
    	try {
    		if(!objtxt.getText().isEmpty()) {
    			ResultSet tabmodello = findrecord(conn, objtxt.getText());
    			objlbl.setText(Globs.STR_NODATA);
    			if(tabmodello != null) {
    				objlbl.setText(tabmodello.getString(Tabmodello.DESCRIPT));
    				tabmodello.close();
    			}
    		}
    	} catch(SQLException e) {
    		Globs.gest_errore(null, e, true, false);
    	}
    }

	/**
	 * Clearing every listener before adding the new one keeps a single handler on the button
	 * however often this is called.
	 */
	public static void btnrecord_obj(final Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
		ActionListener[] al = objbtn.getActionListeners();
		for(int x = 0; x < al.length; x++)
			objbtn.removeActionListener(al[x]);
		objbtn.addActionListener(new ActionListener() {
    		@Override
			public void actionPerformed(ActionEvent e) {
				if(objtxt1 == null) return;
				
    			objtxt1.requestFocusInWindow();
    			ListParams lp = new ListParams(TABLE);
    			// With filter 0 and objtxt2 holding M5, the dialog lists codes <= 'M5'; any other
    			// non-null filter lists codes >= 'M5'. A hidden or empty objtxt2, or a null
    			// filter, leaves the list unbounded.
    			if(objtxt1 != null && objtxt2 != null && filter != null && objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
    				// Doubling backslashes and single quotes keeps the bound text inside its
    				// quoted SQL literal.
    				String bound = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
    				if(filter.equals(0))
    					lp.WHERE = " @AND " + CODE + " <= '" + bound + "'"; 
    				else
    					lp.WHERE = " @AND " + CODE + " >= '" + bound + "'"; 
    			}
    			HashMap<String, String> valoresel = lista(conn, progname, "Lista Modelli Prodotti", lp);
        		// A non-empty map is read through the column-name keys; an empty selected code
        		// leaves both the field and the label untouched.
        		if(valoresel.size() != 0 && !valoresel.get(Tabmodello.CODE).isEmpty()) {
    				objtxt1.setText(valoresel.get(Tabmodello.CODE));
    				objlbl.setText(valoresel.get(Tabmodello.DESCRIPT));
        		}
    		}
		});
	}
	
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		if(lp == null)      lp = new ListParams(TABLE);
		if(titolo != null)  lp.TITOLO = titolo;
		
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}
}
