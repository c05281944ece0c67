/*
 * Maps cmzimgdoc, where each row stores a file (name, description, binary data) tied to a commessa
 * code, a lavorazione code and an operation type. Rows are keyed by an auto-increment id, so one
 * commessa code can own many files. findrecord looks rows up by commessa code, and findrecord_obj
 * shows the first match's file description in a label. btnrecord_obj and lista open a picker
 * sorted by commessa code and copy the picked code and description back into the form.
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

public class Cmzimgdoc
{
	public static int DB_TYPE = Database.DBAZI;
	
		public static final String TABLE = "cmzimgdoc";
		
		/**
		 * The auto-increment primary key is the only unique column; COMMCODE, LAVCODE and the
		 * other fields can repeat across rows.
		 */
		public static final String ID = "cmzimgdoc_id";
		public static final String COMMCODE = "cmzimgdoc_commcode";
		public static final String LAVCODE = "cmzimgdoc_lavcode";
		public static final String LAVIDXORD = "cmzimgdoc_lavidxord";
		public static final String TYPEOPER = "cmzimgdoc_typeoper";
		public static final String FILENAME = "cmzimgdoc_filename";
		public static final String FILEDESC = "cmzimgdoc_filedesc";
		public static final String FILEDATA = "cmzimgdoc_filedata";
	
			/**
			 * Numeric codes stored in the TINYINT TYPEOPER column. TYPEOPER_NULL matches that
			 * column's default of 0.
			 */
			public static final int TYPEOPER_NULL = 0;
			public static final int TYPEOPER_LAV = 1;
			public static final int TYPEOPER_LEG = 2;
			public static final int TYPEOPER_SLEG = 3;
			public static final int TYPEOPER_NC = 4;
	
			/**
			 * FILEDATA is a LONGBLOB with no default, so rows inserted without file bytes hold
			 * NULL there. The other text columns default to empty strings.
			 */
			public static final String CREATE_TABLE = 
				"CREATE TABLE IF NOT EXISTS " + TABLE +
				" (" + ID + " INT NOT NULL AUTO_INCREMENT" +
				", " + COMMCODE + " VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''" +
				", " + LAVCODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT ''" +
				", " + LAVIDXORD + " INT DEFAULT 0" +
				", " + TYPEOPER + " TINYINT DEFAULT 0" +
				", " + FILENAME + " VARCHAR(512) DEFAULT ''" +
				", " + FILEDESC + " VARCHAR(1024) DEFAULT ''" +
				", " + FILEDATA + " LONGBLOB" +
				", PRIMARY KEY (" + ID + ")" +
				") ENGINE = " + Database.DB_ENGINE_INNODB +
				" DEFAULT CHARSET=" + Database.DB_CHARSET +
				" COLLATE=" + Database.DB_COLLATE_CI + ";";
			/**
			 * Adds a secondary index on COMMCODE, the column every lookup and sort in this class
			 * filters or orders on. It must run after CREATE_TABLE.
			 */
			public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX " + COMMCODE + " (" + COMMCODE + ")";


	/**
	 * Since commcode is not unique, the returned scrollable set may hold several rows. It is
	 * positioned on the first, so a caller reads that row directly and can step to the next ones
	 * with next(). It returns null if the connection is unusable, nothing matches, or SQL fails,
	 * and the caller closes it.
	 */
	public static ResultSet findrecord(Connection conn, String commcode)
	{
		ResultSet rs = null;
		try
		{
			if ((conn == null)||(conn.isClosed()))
				return null;
			String where = "";
			if (commcode != null) where += " @AND " + COMMCODE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (commcode != null) ps.setString(x++, commcode);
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
	 * The field is read as a commessa code. When several files share it, the label shows the
	 * FILEDESC of whichever row the database returns first, because the query has no ORDER BY.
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
					objlbl.setText(cmzlav.getString("cmzimgdoc_filedesc"));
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
	 * Removing the old listeners first keeps a single handler per button even when this is called
	 * again.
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
						lp = new ListParams(Cmzimgdoc.TABLE);
						if ((objtxt2.isVisible())&&(!objtxt2.getText().isEmpty()))
						{
							// escape the value before putting it into the SQL literal
							String code = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
							// Filter 0 bounds the list to commessa codes up to objtxt2's value,
							// and any other filter to codes from it upward. For example, "C100"
							// with filter 1 gives " @AND cmzimgdoc_commcode >= 'C100'".
							if (filter.equals(0))
								lp.WHERE = " @AND " + Cmzimgdoc.COMMCODE + " <= '" + code + "'";
							else
								lp.WHERE = " @AND " + Cmzimgdoc.COMMCODE + " >= '" + code + "'";
						}
					}
					HashMap<String,String> valoresel = lista(conn, progname, "Lista Immagini / Documenti relativi alla commessa", lp);
					// The picked row's commessa code goes into objtxt1 and its file description
					// into the label. An empty map or code leaves both untouched.
					if ((valoresel.size()!=0)&&(!valoresel.get(Cmzimgdoc.COMMCODE).isEmpty()))
					{
						objtxt1.setText(valoresel.get(Cmzimgdoc.COMMCODE));
						objlbl.setText(valoresel.get(Cmzimgdoc.FILEDESC));	
					}
				}
			}
		);
	}


	
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp)
	{
		if (lp == null)
			lp = new ListParams(Cmzimgdoc.TABLE);
		if (titolo != null)
			lp.TITOLO = titolo;
		// The sort is only by commessa code, so files sharing a code appear in no set order.
		lp.ORDERBY = " ORDER BY " + Cmzimgdoc.COMMCODE;
		return Popup_Lista.showDialog(conn, progname, Cmzimgdoc.TABLE, lp);
	}
}
