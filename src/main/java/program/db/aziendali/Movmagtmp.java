/*
 * Keeps a per-user working copy of movmag rows in the movmagtmp table. The DDL constants build
 * that table as a clone of movmag, with a user column put first and added to the primary key, so
 * several users can hold copies of the same movements. copia_movmag fills the table from movmag,
 * findrecord reads it, scrivi_movimenti inserts or updates rows and annulla_movimenti deletes
 * them. The last three default the user column to the logged-in user's utenti_name, and every
 * method opens its own DatabaseActions on the caller's connection.
 */
package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Movmagtmp {

	public static int DB_TYPE       = Database.DBAZI;

	public static final String TABLE     = "movmagtmp";
	public static final String UTENTE      = "movmagtmp_utente";
	/**
	 * Cloning movmag keeps its column order, and the INSERT ... SELECT in copia_movmag relies on
	 * that order once ALTER_TABLE adds the user column in front.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" LIKE movmag;";
	public static final String ALTER_TABLE = "ALTER TABLE "+TABLE+" ADD COLUMN "+UTENTE+" VARCHAR(40) CHARACTER SET "+Database.DB_CHARSET+" COLLATE "+Database.DB_COLLATE_CI+" NULL DEFAULT '' FIRST;";
	/**
	 * The key is movmag's key columns with the user column at the start, so the same movement row
	 * can appear once per user.
	 */
	public static final String ALTER_KEY   = "ALTER TABLE "+TABLE+" DROP PRIMARY KEY, ADD PRIMARY KEY("+UTENTE+",movmag_codemov,movmag_code,movmag_date,movmag_num,movmag_group,movmag_riga,movmag_typesogg,movmag_cliforcode);";
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+UTENTE+"("+UTENTE+")";
	
	/**
	 * Every entry of extdatas becomes an equality filter on its key, so its keys must be column
	 * names of movmagtmp.
	 */
	public static ResultSet findrecord(Component comp, Connection conn, Gest_Lancio gl, MyHashMap extdatas)
	{
		DatabaseActions tab = new DatabaseActions(comp, conn, TABLE, gl.applic, true, false, false);
		for (Map.Entry<String, Object> data: extdatas.entrySet())
			tab.where.put(data.getKey(), data.getValue());
		return tab.select();
	}

	// Raddoppia gli apici per l'uso dentro una stringa SQL
	private static String escape(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Copies the movmag rows that match extdatas into movmagtmp, tagged with the user. A null or
	 * empty extdatas copies nothing and reports success. Only the seven movmag keys below filter
	 * rows, so a map holding just movmagtmp_utente copies every movmag row.
	 */
	public static boolean copia_movmag(Component comp, Connection conn, Gest_Lancio gl, MyHashMap extdatas)
	{
		if (extdatas == null || extdatas.isEmpty())
			return true;
		
		// The user in extdatas is used only when it is present and not null or empty; otherwise
		// the logged-in user is used.
		String movmagtmp_utente = Globs.UTENTE.getString("utenti_name");
		if (extdatas != null && extdatas.containsKey(UTENTE)  && !Globs.checkNullEmpty(extdatas.getString(UTENTE)))
			movmagtmp_utente = extdatas.getString(UTENTE);

		// Each filter is appended behind an @AND marker so the first one can become WHERE, e.g.
		// code 'A' and num 5 end as " WHERE movmag_code = 'A' AND movmag_num = 5".
		String where = Globs.DEF_STRING;
		if (extdatas != null && extdatas.containsKey("movmag_code"))
			where += " @AND movmag_code = '" + escape(extdatas.getString("movmag_code"))+"'";
		if (extdatas != null && extdatas.containsKey("movmag_date"))
			where += " @AND movmag_date = '" + extdatas.getDateDB("movmag_date")+"'";
		if (extdatas != null && extdatas.containsKey("movmag_num"))
			where += " @AND movmag_num = "+extdatas.getInt("movmag_num");
		if (extdatas != null && extdatas.containsKey("movmag_group"))
			where += " @AND movmag_group = '" + escape(extdatas.getString("movmag_group"))+"'";
		if (extdatas != null && extdatas.containsKey("movmag_typesogg"))
			where += " @AND movmag_typesogg = "+extdatas.getInt("movmag_typesogg");
		if (extdatas != null && extdatas.containsKey("movmag_cliforcode"))
			where += " @AND movmag_cliforcode = "+extdatas.getInt("movmag_cliforcode");
		if (extdatas != null && extdatas.containsKey("movmag_riga"))
			where += " @AND movmag_riga = "+extdatas.getInt("movmag_riga");
		if (!where.isEmpty())
		{
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
		}
		
		// The user name is selected as a literal first column, matching the position ALTER_TABLE
		// gives the user column with FIRST.
		String query = "INSERT INTO "+TABLE+" SELECT '"+escape(movmagtmp_utente)+"', movmag.* FROM movmag"+where+";";
		return new DatabaseActions(comp, conn, TABLE, gl.applic, true, false, false).insupddelQuery(query);
	}

	/**
	 * Writes newvalues into movmagtmp: typeoper 0 goes through replace and 1 through update, while
	 * any other value writes nothing and returns true. A null or empty newvalues also returns
	 * true, and a failed write shows an error box and returns false.
	 */
	public static boolean scrivi_movimenti(Component comp, Connection conn, Gest_Lancio gl, int typeoper, MyHashMap newvalues, MyHashMap whereupd)
	{
		if (newvalues == null || newvalues.isEmpty())
			return true;
		DatabaseActions tab = new DatabaseActions(comp, conn, TABLE, gl.applic, true, false, false);
		for (Map.Entry<String, Object> data: newvalues.entrySet())
		{
			// Only keys with a movmag_ or movmagtmp_ prefix become column values; every other
			// entry of the map is skipped.
			if (data.getKey().startsWith("movmag_") || data.getKey().startsWith("movmagtmp_"))
			{
				// These date keys are cast to String and converted from display format to the
				// database format, so a value of another type fails with ClassCastException.
				if (data.getKey().equalsIgnoreCase("movmag_date") || data.getKey().equalsIgnoreCase("movmag_dtscadenza") || 
					data.getKey().equalsIgnoreCase("movmag_dtdocorder") || data.getKey().equalsIgnoreCase("movmag_origdocdate") ||
					data.getKey().equalsIgnoreCase("movmag_dtcons_1") || data.getKey().equalsIgnoreCase("movmag_dtcons_2"))
					tab.values.put(data.getKey(), Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, (String)data.getValue()));
				else
					tab.values.put(data.getKey(), data.getValue());
			}
		}
		// A missing or blank user column falls back to the logged-in user, so every written row
		// carries a user.
		if (!tab.values.containsKey(UTENTE) || Globs.checkNullEmpty(tab.values.getString(UTENTE)))
			tab.values.put(UTENTE, Globs.UTENTE.getString("utenti_name"));

		// 0 = inserimento, 1 = aggiornamento
		if (typeoper == 0)
		{
			if (!tab.replace())
			{
				Globs.mexbox(comp, "Errore", "Errore inserimento movimenti di magazzino temporanei!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		else if (typeoper == 1)
		{
			// With a null whereupd no filter is added here, and the update runs with whatever
			// where the DatabaseActions already holds.
			if (whereupd != null)
			{
				// The user filter starts as the logged-in user and is overridden only when
				// whereupd names a non-blank user.
				tab.where.put(UTENTE, Globs.UTENTE.getString("utenti_name"));
				if (whereupd.containsKey(UTENTE) && !Globs.checkNullEmpty(whereupd.getString(UTENTE)))
					tab.where.put(UTENTE, whereupd.getString(UTENTE));
				if (whereupd.containsKey("movmag_code"))
					tab.where.put("movmag_code", whereupd.getString("movmag_code"));
				if (whereupd.containsKey("movmag_date"))
					tab.where.put("movmag_date", whereupd.getDateDB("movmag_date"));
				if (whereupd.containsKey("movmag_num"))
					tab.where.put("movmag_num", whereupd.getInt("movmag_num"));
				if (whereupd.containsKey("movmag_group"))
					tab.where.put("movmag_group", whereupd.getString("movmag_group"));
				if (whereupd.containsKey("movmag_typesogg"))
					tab.where.put("movmag_typesogg", whereupd.getInt("movmag_typesogg"));
				if (whereupd.containsKey("movmag_cliforcode"))
					tab.where.put("movmag_cliforcode", whereupd.getInt("movmag_cliforcode"));
				if (whereupd.containsKey("movmag_riga"))
					tab.where.put("movmag_riga", whereupd.getInt("movmag_riga"));
			}
			if (!tab.update())
			{
				Globs.mexbox(comp, "Errore", "Errore aggiornamento movimenti di magazzino temporanei!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Deletes temporary rows of one user, narrowed by any of the movmag keys found in whereupd;
	 * with a null whereupd every row of the logged-in user is removed.
	 */
	public static boolean annulla_movimenti(Component comp, Connection conn, Gest_Lancio gl, MyHashMap whereupd)
	{
		DatabaseActions tab = new DatabaseActions(comp, conn, TABLE, gl.applic, true, false, false);
		
		// Replacing the map drops any filter held before, so the delete condition is only the user
		// plus the keys added below.
		tab.where = new MyHashMap();
		tab.where.put(UTENTE, Globs.UTENTE.getString("utenti_name"));
		
		if (whereupd != null && whereupd.containsKey(UTENTE) && !Globs.checkNullEmpty(whereupd.getString(UTENTE)))
			tab.where.put(UTENTE, whereupd.getString(UTENTE));
		if (whereupd != null && whereupd.containsKey("movmag_code"))
			tab.where.put("movmag_code", whereupd.getString("movmag_code"));
		if (whereupd != null && whereupd.containsKey("movmag_date"))
			tab.where.put("movmag_date", whereupd.getDateDB("movmag_date"));
		if (whereupd != null && whereupd.containsKey("movmag_num"))
			tab.where.put("movmag_num", whereupd.getInt("movmag_num"));
		if (whereupd != null && whereupd.containsKey("movmag_group"))
			tab.where.put("movmag_group", whereupd.getString("movmag_group"));
		if (whereupd != null && whereupd.containsKey("movmag_typesogg"))
			tab.where.put("movmag_typesogg", whereupd.getInt("movmag_typesogg"));
		if (whereupd != null && whereupd.containsKey("movmag_cliforcode"))
			tab.where.put("movmag_cliforcode", whereupd.getInt("movmag_cliforcode"));
		if (whereupd != null && whereupd.containsKey("movmag_riga"))
			tab.where.put("movmag_riga", whereupd.getInt("movmag_riga"));

		if (!tab.delete())
		{
			Globs.mexbox(comp, "Errore", "Errore cancellazione movimenti di magazzino temporanei!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
}
