/*
 * Maps the tabmarca table of the company database: column-name constants, DDL strings, a
 * single-row lookup by code, and Swing helpers that tie a code text field, a label and a lookup
 * button to that table. findrecord builds the query that findrecord_obj uses to fill a label with
 * the description. btnrecord_obj wires a button to open lista's selection dialog and copy the
 * chosen code and description back into the field and label. Callers own any ResultSet returned by
 * findrecord and must close it.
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

public class Tabmarca {
	public static int DB_TYPE       = Database.DBAZI;
	
	public static final String TABLE       = "tabmarca";
    public static final String CODE        = "tabmarca_code";
    public static final String DESCRIPT    = "tabmarca_descript";
    public static final String NOTE        = "tabmarca_note";
    
    /**
     * The code is the primary key, so each code appears at most once and a lookup by code matches
     * at most one row; the other two columns default to empty strings.
     */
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
	 * Returns a ResultSet already positioned on its first row, or null when the connection is
	 * missing or closed, no row matches, or SQL fails. With code "X1" the query becomes SELECT *
	 * FROM tabmarca WHERE tabmarca_code = ?; with a null code there is no WHERE and the table's
	 * first row comes back.
	 */
	public static ResultSet findrecord(Connection conn, String code) {
		ResultSet rs = null;
		PreparedStatement ps = null;
    	try {
    		if(conn == null || conn.isClosed())
    			return null;
    		
    		String where = "";
    		if(code != null) where += " @AND " + CODE + " = ?";
    		// the first @AND becomes WHERE, any following one AND
    		where = where.replaceFirst("@AND", "WHERE");
    		where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			
			// A scrollable type is required because first() is called below, and first() throws on
			// a forward-only result set.
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if(code != null)    ps.setString(x++, code);
			
			rs = ps.executeQuery();
    		// first() both tests for a row and moves the cursor onto it, so callers can read
    		// columns straight away without calling next().
    		if(rs == null || !rs.first()) {
    			if(rs != null) rs.close();
    			ps.close();
    			return null; 
    		}
		} catch(SQLException err) {
			try {
				if(rs != null) rs.close();
				if(ps != null) ps.close();
			} catch(SQLException e) {}
			return null;
		}
		
		return rs;
	}
	
	/**
	 * The label is reset to strlbl, then set to Globs.STR_NODATA once a non-empty code is looked
	 * up, and only a hit overwrites that with the description; an empty field leaves strlbl
	 * showing.
	 */
	public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
    	if(strlbl == null) strlbl = "";
    	objlbl.setText(strlbl);
    	try {
    		if(!objtxt.getText().isEmpty()) {
    			ResultSet tabmarca = findrecord(conn, objtxt.getText());
    			objlbl.setText(Globs.STR_NODATA);
    			if(tabmarca != null) {
    				objlbl.setText(tabmarca.getString(Tabmarca.DESCRIPT));
    				tabmarca.close();
    			}
    		}
    	} catch(SQLException e) {
    		Globs.gest_errore(null, e, true, false);
    	}
    }

	/**
	 * Existing listeners are removed first, so calling this again on the same button replaces the
	 * handler instead of adding another.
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
    			// objtxt2 bounds the listed codes only when it is visible and not empty: filter 0
    			// lists codes up to it, and any other value lists codes from it.
    			if(objtxt1 != null && objtxt2 != null && filter != null && objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
    				// The bound goes inside a quoted SQL literal, so backslashes and single quotes
    				// are doubled; for example A'B becomes A''B.
    				String bound = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
    				if(filter.equals(0))
    					lp.WHERE = " @AND " + CODE + " <= '" + bound + "'"; 
    				else
    					lp.WHERE = " @AND " + CODE + " >= '" + bound + "'"; 
    			}
    			HashMap<String, String> valoresel = lista(conn, progname, "Lista Marche Prodotti", lp);
        		// An empty map means nothing was picked; otherwise the code and description stored
        		// under the column-name keys fill the field and label.
        		if(valoresel.size() != 0 && !valoresel.get(CODE).isEmpty()) {
    				objtxt1.setText(valoresel.get(CODE));
    				objlbl.setText(valoresel.get(DESCRIPT));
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
