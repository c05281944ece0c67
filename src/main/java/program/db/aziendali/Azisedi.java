/*
 * Describes the azisedi table (column names, DDL and indexes) and links its records to Swing form
 * fields. findrecord returns a ResultSet positioned on the first row that matches a code, or on
 * the first row overall when the code is null. findrecord_obj uses it to show the DESCRIPT of the
 * code typed in a text field. btnrecord_obj sets a button to open the list dialog through lista,
 * optionally limited by another field's value, and copies the chosen CODE and DESCRIPT back into
 * the form.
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

public class Azisedi {

	/**
	 * Names the database that holds this table; it is not final, so it can be reassigned at
	 * runtime.
	 */
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE = "azisedi";

	public static final String CODE = TABLE + "_code";
	public static final String DESCRIPT = TABLE + "_descript";
	public static final String RAGIND = TABLE + "_ragind";
	public static final String RAGNUM = TABLE + "_ragnum";
	public static final String RAGCAP = TABLE + "_ragcap";
	public static final String RAGCOM = TABLE + "_ragcom";
	public static final String RAGPRV = TABLE + "_ragprv";
	public static final String RAGNAZ = TABLE + "_ragnaz";
	public static final String TELEFONO_1 = TABLE + "_telefono_1";
	public static final String TELEFONO_2 = TABLE + "_telefono_2";
	public static final String TELEFONO_3 = TABLE + "_telefono_3";
	public static final String TELEFONO_4 = TABLE + "_telefono_4";
	public static final String FAX_1 = TABLE + "_fax_1";
	public static final String FAX_2 = TABLE + "_fax_2";
	public static final String EMAIL = TABLE + "_email";
	public static final String WEB = TABLE + "_web";
	public static final String ZONA = TABLE + "_zona";
	public static final String GEOLAT = TABLE + "_geolat";
	public static final String GEOLON = TABLE + "_geolon";
	public static final String TIMEZONE = TABLE + "_timezone";
	public static final String NOTE = TABLE + "_note";

	/* Tabella Struttura */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
		+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
		+ DESCRIPT + " VARCHAR(80) DEFAULT '', "
		+ RAGIND + " VARCHAR(60) DEFAULT '', "
		+ RAGNUM + " VARCHAR(10) DEFAULT '', "
		+ RAGCAP + " VARCHAR(10) DEFAULT '', "
		+ RAGCOM + " VARCHAR(60) DEFAULT '', "
		+ RAGPRV + " VARCHAR(40) DEFAULT '', "
		+ RAGNAZ + " VARCHAR(10) DEFAULT '', "
		+ TELEFONO_1 + " VARCHAR(20) DEFAULT '', "
		+ TELEFONO_2 + " VARCHAR(20) DEFAULT '', "
		+ TELEFONO_3 + " VARCHAR(20) DEFAULT '', "
		+ TELEFONO_4 + " VARCHAR(20) DEFAULT '', "
		+ FAX_1 + " VARCHAR(20) DEFAULT '', "
		+ FAX_2 + " VARCHAR(20) DEFAULT '', "
		+ EMAIL + " VARCHAR(60) DEFAULT '', "
		+ WEB + " VARCHAR(80) DEFAULT '', "
		+ ZONA + " VARCHAR(10) DEFAULT '', "
		+ GEOLAT + " DOUBLE DEFAULT 0, "
		+ GEOLON + " DOUBLE DEFAULT 0, "
		+ TIMEZONE + " VARCHAR(6) DEFAULT '', "
		+ NOTE + " VARCHAR(256) DEFAULT '', "
		
		+ "PRIMARY KEY (" + CODE + ")" 
		+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " " + 
		"COLLATE=" + Database.DB_COLLATE_CI + ";" ;

	/**
	 * Each secondary index is named after its column, and CODE gets an extra index named
	 * azisedi_keys. There is no existence check, so the statement fails if these indexes already
	 * exist.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE +
			" ADD INDEX " + DESCRIPT + " (" + DESCRIPT + "), " +
			" ADD INDEX " + RAGIND + " (" + RAGIND + "), " +
			" ADD INDEX " + RAGCOM + " (" + RAGCOM + "), " +
			" ADD INDEX " + EMAIL + " (" + EMAIL + "), " +
			" ADD INDEX " + TABLE + "_keys (" + CODE + ")";    

	/**
	 * The returned ResultSet stays open, and its PreparedStatement is never closed here, so the
	 * caller owns the result and must close it. The method returns null when the connection is
	 * unusable, no row matches, or the query throws.
	 */
	public static ResultSet findrecord(Connection conn, String code) {
		ResultSet rs = null;
		
		try {
	    	if (conn == null || conn.isClosed())
				return null;   		

			String where = "";
			// A null code adds no condition, so the query becomes "SELECT * FROM azisedi" and the
			// first row of the whole table is returned.
			if (code != null) {
				where += " @AND " + CODE + " = ?"; 
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");

			String query = "SELECT * FROM " + TABLE + where;
			
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (code != null) ps.setString(x++, code);

			rs = ps.executeQuery();
			
			// first() moves the cursor onto the first row, so callers can read columns without
			// calling next(); an empty result falls through to return null.
			if (rs.first())
				return rs;
			
		} catch (SQLException err) {
			return null;
		}
			
		return null;
	}

	public static void findrecord_obj(Connection conn, final MyTextField objtxt, final MyLabel objlbl, String strlbl) {

		// A null strlbl is replaced with an empty string so the label is always reset before the
		// lookup.
		if (strlbl == null) {
			strlbl = "";
		}
		
		objlbl.setText(strlbl);
		
		try {
	    	if (conn == null || conn.isClosed())
				return;   		

			// With an empty field, no query runs and the label keeps strlbl.
			if (! objtxt.getText().isEmpty()) {
				
				ResultSet tabdepos = Azisedi.findrecord(conn, objtxt.getText());
			
				// Set before checking the result, so a code that matches no row leaves STR_NODATA
				// in the label.
				objlbl.setText(Globs.STR_NODATA);
				
				if (tabdepos != null) {
					// Reads from the row that findrecord already positioned; only the result set
					// is closed afterward.
					objlbl.setText(tabdepos.getString(Azisedi.DESCRIPT));
					tabdepos.close();
				}

			}
			
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
	}
	
	/**
	 * Replaces whatever listeners the button has, so calling this more than once does not stack
	 * several dialogs on one click.
	 */
	public static void btnrecord_obj(Connection conn, final String progname, final MyButton objbtn, 
										final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {

		ActionListener[] al = objbtn.getActionListeners();
		for (int x = 0; x < al.length; x++) {
			objbtn.removeActionListener(al[x]);
		}

		objbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without a target field the click does nothing, not even open the list.
				if (objtxt1 == null)
					return;
									
				objtxt1.requestFocusInWindow();
				
				ListParams lp = null;					
				
				// A range filter is built only when objtxt2 and filter are both given; otherwise
				// lp stays null and lista uses an unfiltered ListParams.
				if (objtxt1 != null && objtxt2 != null && filter != null) {
					lp = new ListParams(Azisedi.TABLE);
					if (objtxt2.isVisible() && ! objtxt2.getText().isEmpty()) {
						// escape the typed value before putting it inside the SQL literal
						String valore = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
						// A filter of 0 keeps codes up to the value, and any other value keeps
						// codes from it onward. With objtxt2 set to B05 and filter 0, WHERE
						// becomes " @AND azisedi_code <= 'B05'".
						if (filter.equals(0)) lp.WHERE = " @AND " + Azisedi.CODE + " <= '" + valore + "'"; 
						else lp.WHERE = " @AND " + Azisedi.CODE + " >= '" + valore + "'"; 
					}
					
				}
				
				HashMap<String, String> valoresel = Azisedi.lista(conn, progname, "Lista dei Depositi", lp);
				// An empty map, or an empty CODE, leaves both fields unchanged.
				if (valoresel.size() != 0 && ! valoresel.get(Azisedi.CODE).isEmpty()) {
					objtxt1.setText(valoresel.get(Azisedi.CODE));
					objlbl.setText(valoresel.get(Azisedi.DESCRIPT));
				}
			}
		});
	}
	
	/**
	 * Opens the list dialog for this table and returns the chosen row's values as a map of column
	 * name to text. A null lp is replaced with a new ListParams for TABLE, and a null titolo keeps
	 * the title lp already has.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		
		if (lp == null) {
			lp = new ListParams(TABLE);
		}
		
		if (titolo != null) lp.TITOLO = titolo;
		
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
		
	}
}
