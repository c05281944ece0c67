/*
 * Maps the cmzlav table of lavorazione codes, each with a description, a type number and a note,
 * and binds it to Swing fields. findrecord fetches a row by code. findrecord_obj turns the code
 * typed in a field into its description in a label. btnrecord_obj attaches a button that opens the
 * code-sorted list built by lista, can limit it by a second field's code, and writes the choice
 * back to the field and label.
 */
package program.commzinc.db;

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

public class Cmzlav
{
	public static int DB_TYPE = Database.DBAZI;
	
	
		public static final String TABLE = "cmzlav";
		public static final String LAVCODE = "cmzlav_lavcode";
		public static final String DESCRIPT = "cmzlav_descript";
		public static final String TYPELAV = "cmzlav_typelav";
		public static final String NOTE = "cmzlav_note";
	
			/**
			 * Values stored in the TINYINT TYPELAV column; TYPELAV_SABB equals the column default
			 * of 0.
			 */
			public static final int TYPELAV_SABB = 0;
			public static final int TYPELAV_VERN = 1;
			public static final int TYPELAV_ZINC = 2;
	
			/**
			 * LAVCODE is the primary key, so a lavorazione code is unique. Unset description and
			 * note default to empty strings and an unset type to 0.
			 */
			public static final String CREATE_TABLE = 
				"CREATE TABLE IF NOT EXISTS " + TABLE +
				" (" + LAVCODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''" +
				", " + DESCRIPT + " VARCHAR(1024) DEFAULT ''" +
				", " + TYPELAV + " TINYINT DEFAULT 0" +
				", " + NOTE + " VARCHAR(1024) DEFAULT ''" +
				", PRIMARY KEY (" + LAVCODE + ")" +
				") ENGINE = " + Database.DB_ENGINE_INNODB +
				" DEFAULT CHARSET=" + Database.DB_CHARSET +
				" COLLATE=" + Database.DB_COLLATE_CI + ";";
			public static final String CREATE_INDEX = Globs.DEF_STRING;



	/**
	 * The returned set stays open and already points at the first row, so callers read it without
	 * calling next(). A null lavcode drops the WHERE clause and yields the table's first row. Null
	 * means a closed connection, no match, or an SQL error.
	 */
	public static ResultSet findrecord(Connection conn, String lavcode)
	{
		ResultSet rs = null;
		try
		{
			if ((conn == null)||(conn.isClosed()))
				return null;
			String where = "";
			if (lavcode != null) where += " @AND " + LAVCODE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			// The set must be scrollable because first() is called on it below.
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (lavcode != null) ps.setString(x++, lavcode);
			rs = ps.executeQuery();
			if ((rs == null)||(rs.first()==false))
				return null;
			return rs;
		}
		catch (SQLException err)
		{
			return null;
		}
	}



	/**
	 * The label first shows strlbl (or "" if null); then, for a non-empty code, it shows
	 * Globs.STR_NODATA and is replaced by cmzlav_descript when the row exists. SQL errors go to
	 * Globs.gest_errore.
	 */
	public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl)
	{
		if(strlbl==null) strlbl = "";
		objlbl.setText(strlbl);
		try
		{
			if(!objtxt.getText().isEmpty())
			{
				ResultSet cmzlav = findrecord(conn, objtxt.getText());
				objlbl.setText(Globs.STR_NODATA);
				if(cmzlav != null)
				{
					objlbl.setText(cmzlav.getString("cmzlav_descript"));
					cmzlav.close();	
				}
			}
		}
		catch (SQLException e)
		{
			Globs.gest_errore(null, e, true, false);
		}
	}

	/**
	 * Clearing the button's listeners first makes repeated calls replace the handler instead of
	 * stacking it.
	 */
	public static void btnrecord_obj(final Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl)
	{
		ActionListener[] al = objbtn.getActionListeners();
		for (int x=0; x < al.length; x++)
			objbtn.removeActionListener(al[x]);
		
		objbtn.addActionListener(
			new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					if (objtxt1 == null) return;
					objtxt1.requestFocusInWindow();
					
					ListParams lp = null;
					if ((objtxt1 != null)&&(objtxt2 != null)&&(filter != null))
					{
						lp = new ListParams(Cmzlav.TABLE);
						if ((objtxt2.isVisible())&&(!objtxt2.getText().isEmpty()))
						{
							// escape the value before putting it into the SQL literal
							String code = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
							// With filter 0 only codes up to objtxt2's value are listed, and
							// otherwise only codes from it upward. For "L7" with filter 0 the
							// WHERE is " @AND cmzlav_lavcode <= 'L7'".
							if (filter.equals(0))
								lp.WHERE = " @AND " + Cmzlav.LAVCODE + " <= '" + code + "'";
							else
								lp.WHERE = " @AND " + Cmzlav.LAVCODE + " >= '" + code + "'";
						}
					}
					HashMap<String,String> valoresel = lista(conn, progname, "Lista Tabelle di Lavorazione", lp);
					// Nothing is written unless the map is non-empty and holds a non-empty code.
					if ((valoresel.size()!=0)&&(!valoresel.get(Cmzlav.LAVCODE).isEmpty()))
					{
						objtxt1.setText(valoresel.get(Cmzlav.LAVCODE));
						objlbl.setText(valoresel.get(Cmzlav.DESCRIPT));	
					}
				}
			}
		);
	}

	/**
	 * A null lp is replaced by a new ListParams and a null titolo leaves the title as it is. The
	 * order is always reset to lavorazione code.
	 */
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp)
	{
		if (lp == null)
			lp = new ListParams(Cmzlav.TABLE);
		if (titolo != null)
			lp.TITOLO = titolo;
		lp.ORDERBY = " ORDER BY " + Cmzlav.LAVCODE;
		return Popup_Lista.showDialog(conn, progname, Cmzlav.TABLE, lp);
	}
}
