package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Access helpers for the "provvig" table: column names, DDL, a list popup and a keyed lookup.
 * Every column name is the table name plus a suffix, so names stay unique across tables.
 */
public class Provvig {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "provvig";

	public static final String CODEAGE = TABLE + "_codeage";
	public static final String CODEDOC = TABLE + "_codedoc";
	public static final String DATE = TABLE + "_date";
	public static final String NUM = TABLE + "_num";
	public static final String GROUP = TABLE + "_group";
	public static final String CLIENCODE = TABLE + "_cliencode";
	public static final String DTULTINCAS = TABLE + "_dtultincas";
	public static final String IMPBASE = TABLE + "_impbase";
	public static final String IMPINCAS = TABLE + "_impincas";
	public static final String IMPDIFF = TABLE + "_impdiff";
	public static final String PROVVMAT = TABLE + "_provvmat";
	public static final String PROVVLIQ = TABLE + "_provvliq";
	public static final String PROVVPAG = TABLE + "_provvpag";
	public static final String IMPDOCUM = TABLE + "_impdocum";

	/**
	 * A row is identified by agent, document type, date, number and group together, so the same
	 * document number can appear once per agent and group.
	 */
	public static final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS " + TABLE+ " ("+
		CODEAGE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		CODEDOC+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		DATE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
		NUM+" INT NOT NULL DEFAULT 0, "+
		GROUP+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		CLIENCODE+" INT DEFAULT 0, "+
		DTULTINCAS+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		IMPBASE+" DOUBLE DEFAULT 0, "+
		IMPINCAS+" DOUBLE DEFAULT 0, "+
		IMPDIFF+" DOUBLE DEFAULT 0, "+
		PROVVMAT+" DOUBLE DEFAULT 0, "+
		PROVVLIQ+" DOUBLE DEFAULT 0, "+
		PROVVPAG+" DOUBLE DEFAULT 0, "+
		IMPDOCUM+" DOUBLE DEFAULT 0, "+
		"PRIMARY KEY ("+CODEAGE+","+CODEDOC+","+DATE+","+NUM+","+GROUP+")"+
		") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	/**
	 * Sent as a separate ALTER TABLE. The index names equal the column names, so a second run
	 * fails if the indexes already exist.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "
		+ "ADD INDEX "+CODEAGE+" ("+CODEAGE+"), "
		+ " ADD INDEX "+CODEDOC+" ("+CODEDOC+"), "
		+ " ADD INDEX "+DATE+" ("+DATE+"), "
		+ " ADD INDEX "+NUM+" ("+NUM+"), "
		+ " ADD INDEX "+GROUP+" ("+GROUP+"), "
		+ " ADD INDEX "+CLIENCODE+" ("+CLIENCODE+"), "
		+ " ADD INDEX provvig_keys ("+CODEAGE+","+CODEDOC+","+DATE+","+NUM+","+GROUP+")";

	/**
	 * lista
	 * Visualizza la lista delle provvigioni registrate
	 * @param conn connessione al DB
	 * @param progname nome del programma chiamante
	 * @param titolo titolo della lista
	 * @param codeage codice Agente
	 * @param codedoc codice Tipo Doc
	 * @param docdate data del documento
	 * @param lp parametri della lista
	 * @return record selezionato o NULL se nessuno selezionato
	*/
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, String codeage, String codedoc, String docdate, ListParams lp) {

		// A null lp gets a fresh parameter set. When the caller passes one, its WHERE is appended
		// to, so filters accumulate if the same object is reused.
		if (lp == null)
			lp = new ListParams("provvig");

		if (titolo != null)
			lp.TITOLO = titolo;

		// chiave Agente
		if (codeage != null && !codeage.isEmpty())
			lp.WHERE += " @AND " + CODEAGE + " = '"+codeage.replace("\\", "\\\\").replace("'", "''")+"'";

		// chiave Tipo Doc
		if (codedoc != null && !codedoc.isEmpty())
			lp.WHERE += " @AND " + CODEDOC + " = '"+codedoc.replace("\\", "\\\\").replace("'", "''")+"'";

		// chiave Data
		if (docdate != null && !docdate.isEmpty())
			lp.WHERE += " @AND " + DATE + " = '"+Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate)+"'";

		// Groups rows by agent, with each agent's newest documents first. This replaces any ORDER
		// BY already in lp.
		lp.ORDERBY = " ORDER BY "+CODEAGE+" ASC, "+DATE+" DESC, "+NUM+" DESC";

		// The "@AND" markers in WHERE are left for Popup_Lista to turn into SQL keywords.
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);


	}

	/**
	 * findrecord
	 * Cerca un record nella tabella; le chiavi a NULL non vengono filtrate.
	 * @param codeage codice Agente
	 * @param codedoc codice Tipo Doc
	 * @param date data Data
	 * @param num intero Numero
	 * @param group codice Raggruppamento
	 * @return ResultSet posizionato sul primo record o NULL se nessuno trovato
	 */
	public static ResultSet findrecord(Connection conn, String codeage, String codedoc, String date, Integer num, String group) {

		ResultSet rs = null;

		try {
			// A missing or closed connection is reported the same way as "not found": null.
			if (conn == null || conn.isClosed())
				return null;
			String where = "";
			String query;
			PreparedStatement ps;
			// aggiunge un filtro per ogni chiave non nulla
			if (codeage != null)
				where += " @AND "+CODEAGE+" = ?";
			if (codedoc != null)
				where += " @AND "+CODEDOC+" = ?";
			if (date != null)
				where += " @AND "+DATE+" = ?";
			if (num != null)
				where += " @AND "+NUM+" = ?";
			if (group != null)
				where += " @AND "+GROUP+" = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// With no keys given, the first "@AND" is never found and the query reads the whole
			// table.
			query = "SELECT * FROM "+TABLE+where+" ORDER BY "+CODEAGE;
			// A scrollable result set is required because rs.first() below repositions the cursor.
			ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Parameters must be bound in exactly the same order and under the same null checks as
			// the filters above. Otherwise the placeholders shift.
			int x=1;
			if (codeage != null)
				ps.setString(x++, codeage);
			if (codedoc != null)
				ps.setString(x++, codedoc);
			if (date != null)
				ps.setString(x++, date);
			if (num != null)
				ps.setInt(x++, num);
			if (group != null)
				ps.setString(x++, group);
			rs = ps.executeQuery();
			// The caller receives the result set already on the first row and owns it. SQL errors
			// are swallowed and also give null.
			if (!rs.first()) {
				return null;
			} else {
				return rs;
			}
		} catch(SQLException err) {
			return null;
		}

	}

}
