/*
 * Defines the vehicle table's schema and the lookups other screens run against it. findrecord
 * builds a SELECT filtered by code and vehicle type and returns a scrollable cursor already on its
 * first row. findrecord_obj uses it to fill a label with the description of the code typed in a
 * text field. btnrecord_obj wires a button to the list popup built by lista, which writes the
 * chosen code and description back into the same field and label.
 */
package program.trasporti.db;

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

public class Traspmezzi {

	/**
	 * Marks this table as belonging to the Database.DBAZI database.
	 */
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE = "traspmezzi";
	public static final String CODE = "traspmezzi_code";
	public static final String DESCRIPT = "traspmezzi_descript";
	public static final String TYPEMEZZO = "traspmezzi_typemezzo";
	public static final String STATUS = "traspmezzi_status";
	public static final String TARGA = "traspmezzi_targa";
	public static final String TARGA_OLD = "traspmezzi_targa_old";
	public static final String MATRICOLA = "traspmezzi_matricola";
	public static final String DTACQUISTO = "traspmezzi_dtacquisto";
	public static final String TAGLIANDO_DATE = "traspmezzi_tagliando_date";
	public static final String TAGLIANDO_MESI = "traspmezzi_tagliando_mesi";
	public static final String TAGLIANDO_NOTIF = "traspmezzi_tagliando_notif";
	public static final String REVISIONE_DATE = "traspmezzi_revisione_date";
	public static final String REVISIONE_MESI = "traspmezzi_revisione_mesi";
	public static final String REVISIONE_NOTIF = "traspmezzi_revisione_notif";
	public static final String BOLLOPAG_DATE = "traspmezzi_bollopag_date";
	public static final String BOLLOPAG_MESI = "traspmezzi_bollopag_mesi";
	public static final String BOLLOPAG_NOTIF = "traspmezzi_bollopag_notif";
	public static final String ASSICURAZ_DATE = "traspmezzi_assicuraz_date";
	public static final String ASSICURAZ_MESI = "traspmezzi_assicuraz_mesi";
	public static final String ASSICURAZ_NOTIF = "traspmezzi_assicuraz_notif";
	public static final String GPS_DEVICEID = "traspmezzi_gps_deviceid";
	public static final String NOTE = "traspmezzi_note";

	/**
	 * Values stored in the TINYINT type column; 127 is the largest signed TINYINT value, so 3 to
	 * 126 stay free.
	 */
	public static final Integer TYPEMEZZO_TRATTORE = 0;
	public static final Integer TYPEMEZZO_RIMORCHIO = 1;
	public static final Integer TYPEMEZZO_SEMIRIMOR = 2;
	public static final Integer TYPEMEZZO_ALTRO = 127;
	
	public static final Integer STATUS_ATTIVO = 0;
	public static final Integer STATUS_NONATTIVO = 1;
	
	/**
	 * The code is the primary key under a case-insensitive collation, so codes that differ only in
	 * case collide. Every date column defaults to Globs.DEF_DATE, and each of the four maintenance
	 * groups pairs a date with an INT _MESI column and a BOOL _NOTIF flag that defaults to 1.
	 */
	public static final String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS " + TABLE + " (" + 
			CODE + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " + 
			DESCRIPT + " VARCHAR(128) DEFAULT '', " + 
			TYPEMEZZO + " TINYINT DEFAULT 0, " +
			STATUS + " TINYINT DEFAULT 0, " +
			TARGA + " VARCHAR(20) DEFAULT '', " + 
			TARGA_OLD + " VARCHAR(20) DEFAULT '', " + 
			MATRICOLA + " VARCHAR(50) DEFAULT '', " + 
			DTACQUISTO + " DATE DEFAULT '"+Globs.DEF_DATE+"', " + 
			TAGLIANDO_DATE + " DATE DEFAULT '"+Globs.DEF_DATE+"', " + 
			TAGLIANDO_MESI + " INT DEFAULT 0, " + 
			TAGLIANDO_NOTIF + " BOOL DEFAULT 1, " + 
			REVISIONE_DATE + " DATE DEFAULT '"+Globs.DEF_DATE+"', " + 
			REVISIONE_MESI + " INT DEFAULT 0, " + 
			REVISIONE_NOTIF + " BOOL DEFAULT 1, " + 
			BOLLOPAG_DATE + " DATE DEFAULT '"+Globs.DEF_DATE+"', " + 
			BOLLOPAG_MESI + " INT DEFAULT 0, " + 
			BOLLOPAG_NOTIF + " BOOL DEFAULT 1, " + 
			ASSICURAZ_DATE + " DATE DEFAULT '"+Globs.DEF_DATE+"', " + 
			ASSICURAZ_MESI + " INT DEFAULT 0, " + 
			ASSICURAZ_NOTIF + " BOOL DEFAULT 1, " + 
			GPS_DEVICEID + " VARCHAR(50) DEFAULT '', " + 
			NOTE + " VARCHAR(256) DEFAULT '', " +
			"PRIMARY KEY (" + CODE + ")" + 
			") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
	
	/**
	 * Unlike CREATE_TABLE it has no existence guard, so a second run on the same table is rejected
	 * as a duplicate key name.
	 */
	public static final String CREATE_INDEX = 
		"ALTER TABLE " + TABLE + " ADD INDEX " + TARGA + " (" + TARGA + ")";
	
	/**
	 * Returns a read-only scrollable cursor on the first matching row, or null when the connection
	 * is missing or closed, nothing matches, or the query throws. A null argument drops its
	 * condition, and with both null every row is selected. Callers close the result, as
	 * findrecord_obj does.
	 */
	public static ResultSet findrecord(Connection conn, String code, Integer type) {
		
		ResultSet rs = null;
		
		try {

			if (conn==null || conn.isClosed()) return null;
			
			String where = "";
			
			// Example: code "T1" and type 1 become " WHERE traspmezzi_code = ? AND
			// traspmezzi_typemezzo = ?" after the rewrite below.
			if (code != null) where += " @AND "+CODE+" = ?";
			if (type != null) where += " @AND "+TYPEMEZZO+" = ?";
			
			// the first placeholder opens the WHERE clause, the others join with AND
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			
			String query = "SELECT * FROM " + TABLE + where;
			
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);			
			
			// Values are bound in the same order the conditions were appended, so x always holds
			// the next placeholder index.
			int x=1;
			
			if (code != null) ps.setString(x++, code);
			if (type != null) ps.setInt(x++, type);
			
			rs = ps.executeQuery();
			// first() both checks that a row exists and positions the cursor there, so callers can
			// read columns at once.
			if (rs==null || !rs.first()) return null; 
				
			return rs;
			
		}
		catch (SQLException err) {
			
			return null;

		}
		
	}
	
	/**
	 * The label is set in order: strlbl first, Globs.STR_NODATA only when the field holds text,
	 * then the description if the code is found. An empty field leaves strlbl showing.
	 */
	public static void findrecord_obj(final Connection conn, final MyTextField objtxt, final MyLabel objlbl, String strlbl) {
		
		if (strlbl == null) strlbl="";
		objlbl.setText(strlbl);

		try {
	
			if (!objtxt.getText().isEmpty()) {
				
				ResultSet rs = null;
				
				rs = findrecord(conn, objtxt.getText(), null);
				objlbl.setText(Globs.STR_NODATA);
				if (rs != null) { 
					objlbl.setText(rs.getString(DESCRIPT));
					rs.close(); 
				}
				
			}
		
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		
	}

	/**
	 * Removing the existing listeners first keeps repeated calls from stacking handlers, so one
	 * click opens one popup.
	 */
	public static void btnrecord_obj(final Connection conn, final String progname, final MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
	
		final Integer DI_FILTRARE = 0;
		
		ActionListener[] al = objbtn.getActionListeners();
		for (int x=0; x<al.length; x++) {
			objbtn.removeActionListener(al[x]);
		}
				
		objbtn.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
			
				if (objtxt1 == null) return;
				
				objtxt1.requestFocusInWindow();
				
				ListParams lp = null;
				// A range limit needs the second field and the filter to be given; otherwise lp
				// stays null and lista builds default parameters.
				if (objtxt1 != null && objtxt2 != null && filter != null) {
					lp = new ListParams(TABLE);
									
					if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
						// Backslashes and single quotes are doubled because the value goes inside
						// a quoted SQL literal. Filter 0 keeps codes up to the limit and any other
						// value keeps codes from it: "M05" with filter 0 gives " @AND
						// traspmezzi_code <= 'M05'".
						String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
						if (filter.equals(DI_FILTRARE))
							lp.WHERE = " @AND "+CODE+" <= '"+limite+"'";
						else
							lp.WHERE = " @AND "+CODE+" >= '"+limite+"'";
					}
				}
				
				HashMap<String, String> valoresel = lista(conn, progname, "Lista dei Mezzi di Trasporto", null, lp);
				// The field and label change only when the popup returned a non-empty code.
				if (valoresel.size() != 0 && !valoresel.get(CODE).isEmpty()) {
					objtxt1.setText(valoresel.get(CODE));
					objlbl.setText(valoresel.get(DESCRIPT));
				}
				
			}
	
		});
		
	}
	
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, Integer typemezzo, ListParams lp) {
		
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		if (typemezzo != null) lp.WHERE += " @AND "+TYPEMEZZO+" = "+typemezzo;
		
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
		
	}
	
}
