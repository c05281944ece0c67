/*
 * Defines the fiscal group table, one row per code with a description and a note, and the helpers
 * that tie it to form fields. findrecord fetches a row by code; findrecord_obj shows that row's
 * description in a label beside a text field. btnrecord_obj makes a button open the selection
 * popup through lista, optionally bounded by a second field's code, and writes the chosen code and
 * description back into the field and label.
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

public class Cespgrpfisc {

	public static int DB_TYPE = Database.DBAZI;	

    public static final String TABLE 				             = "cespgrpfisc";
    public static final String CODE                              = TABLE + "_code";
    public static final String DESCRIPT                          = TABLE + "_descript";
    public static final String NOTE                              = TABLE + "_note";

	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
		+ CODE         					            + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI		                +" NOT NULL DEFAULT '', "
		+ DESCRIPT        					        + " VARCHAR(128) DEFAULT '', "
		+ NOTE        					            + " VARCHAR(256) DEFAULT '', "
		+ "PRIMARY KEY ("+CODE+")"
		+ ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	
	public final static String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("
		+ CODE
		+")";

	

	// +-----------------------------------------------------------------------------------+
	// | FUNZIONI                                                                          |
	// +-----------------------------------------------------------------------------------+
	public static ResultSet findrecord(Connection conn,String code ) {
		// Returns a result set positioned on its first row, which the caller must close, or null
		// when the connection is null or closed, nothing matches, or an SQLException occurs. A
		// null code adds no WHERE, so the first row of the whole table comes back.
		ResultSet rs = null;
		try {
			if ((conn == null)||(conn.isClosed()))return null;
			String where = "";
			if (code != null)	where +=     " @AND " + CODE + " = ?";
			// il primo @AND diventa WHERE
			where = where.replaceFirst("@AND","WHERE");
			// sostituisce i successivi con AND
			where = where.replaceAll("@AND","AND");
			String query = "SELECT * FROM " + TABLE + where;
			PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (code != null) ps.setString(x++,code);
			rs = ps.executeQuery();
			if ((rs != null)&&(rs.first())) return rs;
		} catch (SQLException err) {
		}
		return null;
	}
	/**
	 * The label first shows strlbl, or empty text when it is null; a non-empty field switches it
	 * to Globs.STR_NODATA, which the description replaces only when the code is found.
	 */
	public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
		if (strlbl==null ) strlbl="";
		objlbl.setText(strlbl);
		try {
			if (!objtxt.getText().isEmpty()) {
				ResultSet rs = Cespgrpfisc.findrecord(conn, objtxt.getText());
				objlbl.setText(Globs.STR_NODATA);
				if (rs != null) {
					objlbl.setText(rs.getString(Cespgrpfisc.DESCRIPT));
					rs.close();
				}
			}
		} catch (SQLException e) {
			Globs.gest_errore(null,e,true,false);
		}
	}
	/**
	 * Every listener already on the button is removed first, so calling this again replaces the
	 * action instead of opening one popup per call.
	 */
	public static void btnrecord_obj(final Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
		ActionListener[] al = objbtn.getActionListeners();
		for (int x = 0; x < al.length; x++) objbtn.removeActionListener(al[x]);
		objbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (objtxt1 == null) return;
				objtxt1.requestFocusInWindow();
				ListParams lp=null;
				if (objtxt1 != null && objtxt2!=null && filter!=null) {
					lp = new ListParams(Cespgrpfisc.TABLE);
					// The bound applies only when objtxt2 is visible and non-empty: filter 0 lists
					// codes up to objtxt2's code, any other value lists codes from it onward. With
					// objtxt2 or filter null, lp stays null and lista builds default parameters.
					if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
						if (filter.equals(0)) lp.WHERE = " @AND " + Cespgrpfisc.CODE + " <= '" + sqlString(objtxt2.getText()) + "'";
						else lp.WHERE = " @AND " + Cespgrpfisc.CODE + " >= '" + sqlString(objtxt2.getText()) + "'";
					}
				}
				HashMap<String, String> valoresel = lista(conn, progname, "Lista Gruppi fiscali Cespiti",lp);
				// An empty map, or one with an empty code, leaves the field and label unchanged.
				if (valoresel.size() != 0) {
					if (!valoresel.get(Cespgrpfisc.CODE).isEmpty()) {
						objtxt1.setText(valoresel.get(Cespgrpfisc.CODE));
						objlbl.setText(valoresel.get(Cespgrpfisc.DESCRIPT));
					}
				}
			}
		});
	}
	// +-----------------------------------------------------------------------------------+
	// | Lista / Scelta                                                        			   |
	// +-----------------------------------------------------------------------------------+
	public static HashMap<String, String> lista(Connection conn,String progname,String titolo,ListParams lp) {
		if (lp==null) lp = new ListParams(Cespgrpfisc.TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn,progname,Cespgrpfisc.TABLE,lp);
	}

	/**
	 * Doubles each backslash and each single quote before the value is placed between single
	 * quotes in lp.WHERE, for example A'B becomes A''B.
	 */
	private static String sqlString(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
