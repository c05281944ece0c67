/*
 * Maps the cmzcicliver table (a code key with description and note) and binds it to Swing fields.
 * findrecord runs a parameterised lookup by code. findrecord_obj uses that lookup to show the
 * matching description in a label. btnrecord_obj wires a button to the code-sorted picker that
 * lista opens, optionally bounded by a second field, and copies the chosen code and description
 * back. The class holds no instance state; its column constants name the query columns and the
 * keys of the picker's result map.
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

public class Cmzcicliver
{
	public static int DB_TYPE = Database.DBAZI;
	
		public static final String TABLE = "cmzcicliver";
		public static final String CODE = "cmzcicliver_code";
		public static final String DESCRIPT = "cmzcicliver_descript";
		public static final String NOTE = "cmzcicliver_note";
	
			/**
			 * CODE is the primary key, so each code can exist only once; description and note
			 * default to empty strings.
			 */
			public static final String CREATE_TABLE = 
				"CREATE TABLE IF NOT EXISTS " + TABLE +
				" (" + CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''" +
				", " + DESCRIPT + " VARCHAR(1024) DEFAULT ''" +
				", " + NOTE + " VARCHAR(1024) DEFAULT ''" +
				", PRIMARY KEY (" + CODE + ")" +
				") ENGINE = " + Database.DB_ENGINE_INNODB +
				" DEFAULT CHARSET=" + Database.DB_CHARSET +
				" COLLATE=" + Database.DB_COLLATE_CI + ";";
			public static final String CREATE_INDEX = Globs.DEF_STRING;


	/**
	 * Returns an open result set already on its first row, or null for a null or closed
	 * connection, no match, or any SQLException. For "V1" the WHERE becomes " WHERE
	 * cmzcicliver_code = ?"; for null there is no WHERE and the table's first row is returned. The
	 * caller must close it.
	 */
	public static ResultSet findrecord(Connection conn, String lavcode)
	{
		ResultSet rs = null;
		try
		{
			if ((conn == null)||(conn.isClosed()))
				return null;
			String where = "";
			if (lavcode != null) where += " @AND " + CODE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			// The scrollable type is needed because first() is called below; JDBC rejects first()
			// on a forward-only set.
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
	 * The label ends as strlbl (empty if null) for an empty field, Globs.STR_NODATA for an unknown
	 * code, or the record's description.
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
					objlbl.setText(cmzlav.getString("cmzcicliver_descript"));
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
	 * Existing listeners are removed first, so repeated calls replace the handler instead of
	 * opening several lists per click.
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
						lp = new ListParams(Cmzcicliver.TABLE);
						if ((objtxt2.isVisible())&&(!objtxt2.getText().isEmpty()))
						{
							// escape the value before putting it into the SQL literal
							String code = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
							// The escaping turns O'K into O''K. Filter 0 keeps codes up to
							// objtxt2's value and any other filter keeps codes from it upward;
							// "B05" with 0 gives " @AND cmzcicliver_code <= 'B05'".
							if (filter.equals(0))
								lp.WHERE = " @AND " + Cmzcicliver.CODE + " <= '" + code + "'";
							else
								lp.WHERE = " @AND " + Cmzcicliver.CODE + " >= '" + code + "'";
						}
					}
					HashMap<String,String> valoresel = lista(conn, progname, "Lista Cicli di Verniciatura", lp);
					// An empty map or an empty code means nothing was chosen, and the fields stay
					// as they are.
					if ((valoresel.size()!=0)&&(!valoresel.get(Cmzcicliver.CODE).isEmpty()))
					{
						objtxt1.setText(valoresel.get(Cmzcicliver.CODE));
						objlbl.setText(valoresel.get(Cmzcicliver.DESCRIPT));	
					}
				}
			}
		);
	}


	
	/**
	 * A null lp gets a fresh ListParams, and a null titolo keeps lp's current title. ORDERBY is
	 * always overwritten to sort by code.
	 */
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp)
	{
		if (lp == null)
			lp = new ListParams(Cmzcicliver.TABLE);
		if (titolo != null)
			lp.TITOLO = titolo;
		lp.ORDERBY = " ORDER BY " + Cmzcicliver.CODE;
		return Popup_Lista.showDialog(conn, progname, Cmzcicliver.TABLE, lp);
	}
}
