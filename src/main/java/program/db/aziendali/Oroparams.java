/*
 * Holds the schema and the read path for the precious-metals trading settings: column-name
 * constants, the CREATE_TABLE and CREATE_INDEX statements built from them, and findrecord, which
 * returns the first row by code as a MyHashMap. When the table has no row yet, findrecord inserts
 * one through DatabaseActions with only the code set, so every other column takes the DEFAULT
 * written in CREATE_TABLE, and then runs the same query again. The table must already exist, from
 * CREATE_TABLE, before findrecord is called.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Settings of the precious-metals trading (one row): price spreads, fixing times, order limits, price
 * service account, notifications and the date of the last export.
 */
public class Oroparams {

	/**
	 * Not final, so it can be reassigned; findrecord does not read it and works on whatever
	 * connection it is given.
	 */
	public static int DB_TYPE = Database.DBAZI;

	/**
	 * Every column constant below starts with this name plus an underscore, and the index name in
	 * CREATE_INDEX reuses it too.
	 */
	public static final String TABLE = "oroparams";

	/**
	 * Column names, used as text in the SQL below and as keys of DatabaseActions.values, as
	 * findrecord does with CODE; renaming one changes only newly created tables, since CREATE
	 * TABLE IF NOT EXISTS leaves an existing table as it is.
	 */
	public static final String CODE                    = "oroparams_code";
	public static final String EXPORTDATE              = "oroparams_exportdate";
	public static final String PATHMODELS              = "oroparams_pathmodels";
	public static final String NOTIFMAILCLI_ABIL       = "oroparams_notifmailcli_abil";
	public static final String NOTIFMAIL_ABIL          = "oroparams_notifmail_abil";
	public static final String NOTIFMAIL_DEST          = "oroparams_notifmail_dest";
	public static final String FREQAGGPREZ             = "oroparams_freqaggprez";
	public static final String NOTIFSMS_ABIL           = "oroparams_notifsms_abil";
	public static final String NOTIFSMS_DEST           = "oroparams_notifsms_dest";
	/**
	 * Sixteen spread columns, one for each combination of ASK or BID, ORO or ARG, with or without
	 * IND, and with or without USD; all are DOUBLE with default 0.
	 */
	public static final String DIFFPREZASK_ORO         = "oroparams_diffprezask_oro";
	public static final String DIFFPREZBID_ORO         = "oroparams_diffprezbid_oro";
	public static final String DIFFPREZASK_ARG         = "oroparams_diffprezask_arg";
	public static final String DIFFPREZBID_ARG         = "oroparams_diffprezbid_arg";
	public static final String DIFFPREZASK_ORO_USD     = "oroparams_diffprezask_oro_usd";
	public static final String DIFFPREZBID_ORO_USD     = "oroparams_diffprezbid_oro_usd";
	public static final String DIFFPREZASK_ARG_USD     = "oroparams_diffprezask_arg_usd";
	public static final String DIFFPREZBID_ARG_USD     = "oroparams_diffprezbid_arg_usd";
	public static final String DIFFPREZASK_IND_ORO     = "oroparams_diffprezask_ind_oro";
	public static final String DIFFPREZBID_IND_ORO     = "oroparams_diffprezbid_ind_oro";
	public static final String DIFFPREZASK_IND_ARG     = "oroparams_diffprezask_ind_arg";
	public static final String DIFFPREZBID_IND_ARG     = "oroparams_diffprezbid_ind_arg";
	public static final String DIFFPREZASK_IND_ORO_USD = "oroparams_diffprezask_ind_oro_usd";
	public static final String DIFFPREZBID_IND_ORO_USD = "oroparams_diffprezbid_ind_oro_usd";
	public static final String DIFFPREZASK_IND_ARG_USD = "oroparams_diffprezask_ind_arg_usd";
	public static final String DIFFPREZBID_IND_ARG_USD = "oroparams_diffprezbid_ind_arg_usd";
	/**
	 * Six TIME columns in INIZ/FINE pairs: an AM and a PM window for ORO and one window for ARG,
	 * all defaulting to Globs.DEF_TIME.
	 */
	public static final String PREZFIXAM_ORO_INIZ      = "oroparams_prezfixam_oro_iniz";
	public static final String PREZFIXAM_ORO_FINE      = "oroparams_prezfixam_oro_fine";
	public static final String PREZFIXPM_ORO_INIZ      = "oroparams_prezfixpm_oro_iniz";
	public static final String PREZFIXPM_ORO_FINE      = "oroparams_prezfixpm_oro_fine";
	public static final String PREZFIX_ARG_INIZ        = "oroparams_prezfix_arg_iniz";
	public static final String PREZFIX_ARG_FINE        = "oroparams_prezfix_arg_fine";
	/**
	 * APIPREZ_TYPE is a TINYINT and the other four are VARCHAR(512), so the default row has type 0
	 * and four empty strings.
	 */
	public static final String APIPREZ_TYPE            = "oroparams_apiprez_type";
	public static final String APIPREZ_TOKEN           = "oroparams_apiprez_token";
	public static final String APIPREZ_HOST            = "oroparams_apiprez_host";
	public static final String APIPREZ_USER            = "oroparams_apiprez_user";
	public static final String APIPREZ_PASS            = "oroparams_apiprez_pass";
	public static final String NOTIFMAILCLIIND_ABIL    = "oroparams_notifmailcliind_abil";
	public static final String NOTIFTRADING_ABIL       = "oroparams_notiftrading_abil";
	public static final String NOTIFTRADING_MAIL       = "oroparams_notiftrading_mail";
	public static final String NOTIFTRADING_CELL       = "oroparams_notiftrading_cell";
	public static final String NOTIFTRADING_USER       = "oroparams_notiftrading_user";
	public static final String NOTIFFISSAGG_ABIL       = "oroparams_notiffissagg_abil";
	public static final String NOTIFFISSAGG_MAIL       = "oroparams_notiffissagg_mail";
	public static final String NOTIFFISSAGG_CELL       = "oroparams_notiffissagg_cell";
	public static final String NOTIFFISSAGG_USER       = "oroparams_notiffissagg_user";
	/**
	 * Four maxima and one USD minimum as DOUBLE, plus MINTIMEORDIND as INT; the default row holds
	 * 0 in all six.
	 */
	public static final String MAXQTAIND_ORO           = "oroparams_maxqtaind_oro";
	public static final String MAXQTAIND_ARG           = "oroparams_maxqtaind_arg";
	public static final String MAXQTAIND_ORO_USD       = "oroparams_maxqtaind_oro_usd";
	public static final String MAXQTAIND_ARG_USD       = "oroparams_maxqtaind_arg_usd";
	public static final String MINQTAIND_ORO_USD       = "oroparams_minqtaind_oro_usd";
	public static final String MINTIMEORDIND           = "oroparams_mintimeordind";

	/**
	 * Only CODE is NOT NULL, and every other column has a DEFAULT; these defaults are what fill
	 * the row findrecord inserts: 0 for BOOL, TINYINT, INT and DOUBLE, '' for text, and the Globs
	 * defaults for DATE and TIME. CODE alone is the primary key, so there is at most one row per
	 * code.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ EXPORTDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ PATHMODELS + " VARCHAR(512) DEFAULT '', "
			+ NOTIFMAILCLI_ABIL + " BOOL DEFAULT 0, "
			+ NOTIFMAIL_ABIL + " BOOL DEFAULT 0, "
			+ NOTIFMAIL_DEST + " VARCHAR(512) DEFAULT '', "
			+ FREQAGGPREZ + " INT DEFAULT 0, "
			+ NOTIFSMS_ABIL + " BOOL DEFAULT 0, "
			+ NOTIFSMS_DEST + " VARCHAR(60) DEFAULT '', "
			+ DIFFPREZASK_ORO + " DOUBLE DEFAULT 0, "
			+ DIFFPREZBID_ORO + " DOUBLE DEFAULT 0, "
			+ DIFFPREZASK_ARG + " DOUBLE DEFAULT 0, "
			+ DIFFPREZBID_ARG + " DOUBLE DEFAULT 0, "
			+ DIFFPREZASK_ORO_USD + " DOUBLE DEFAULT 0, "
			+ DIFFPREZBID_ORO_USD + " DOUBLE DEFAULT 0, "
			+ DIFFPREZASK_ARG_USD + " DOUBLE DEFAULT 0, "
			+ DIFFPREZBID_ARG_USD + " DOUBLE DEFAULT 0, "
			+ DIFFPREZASK_IND_ORO + " DOUBLE DEFAULT 0, "
			+ DIFFPREZBID_IND_ORO + " DOUBLE DEFAULT 0, "
			+ DIFFPREZASK_IND_ARG + " DOUBLE DEFAULT 0, "
			+ DIFFPREZBID_IND_ARG + " DOUBLE DEFAULT 0, "
			+ DIFFPREZASK_IND_ORO_USD + " DOUBLE DEFAULT 0, "
			+ DIFFPREZBID_IND_ORO_USD + " DOUBLE DEFAULT 0, "
			+ DIFFPREZASK_IND_ARG_USD + " DOUBLE DEFAULT 0, "
			+ DIFFPREZBID_IND_ARG_USD + " DOUBLE DEFAULT 0, "
			+ PREZFIXAM_ORO_INIZ + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ PREZFIXAM_ORO_FINE + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ PREZFIXPM_ORO_INIZ + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ PREZFIXPM_ORO_FINE + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ PREZFIX_ARG_INIZ + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ PREZFIX_ARG_FINE + " TIME DEFAULT '" + Globs.DEF_TIME + "', "
			+ APIPREZ_TYPE + " TINYINT DEFAULT 0, "
			+ APIPREZ_TOKEN + " VARCHAR(512) DEFAULT '', "
			+ APIPREZ_HOST + " VARCHAR(512) DEFAULT '', "
			+ APIPREZ_USER + " VARCHAR(512) DEFAULT '', "
			+ APIPREZ_PASS + " VARCHAR(512) DEFAULT '', "
			+ NOTIFMAILCLIIND_ABIL + " BOOL DEFAULT 0, "
			+ NOTIFTRADING_ABIL + " BOOL DEFAULT 0, "
			+ NOTIFTRADING_MAIL + " VARCHAR(512) DEFAULT '', "
			+ NOTIFTRADING_CELL + " VARCHAR(128) DEFAULT '', "
			+ NOTIFTRADING_USER + " VARCHAR(250) DEFAULT '', "
			+ NOTIFFISSAGG_ABIL + " BOOL DEFAULT 0, "
			+ NOTIFFISSAGG_MAIL + " VARCHAR(512) DEFAULT '', "
			+ NOTIFFISSAGG_CELL + " VARCHAR(128) DEFAULT '', "
			+ NOTIFFISSAGG_USER + " VARCHAR(250) DEFAULT '', "
			+ MAXQTAIND_ORO + " DOUBLE DEFAULT 0, "
			+ MAXQTAIND_ARG + " DOUBLE DEFAULT 0, "
			+ MAXQTAIND_ORO_USD + " DOUBLE DEFAULT 0, "
			+ MAXQTAIND_ARG_USD + " DOUBLE DEFAULT 0, "
			+ MINQTAIND_ORO_USD + " DOUBLE DEFAULT 0, "
			+ MINTIMEORDIND + " INT DEFAULT 0, "
			+ "PRIMARY KEY (" + CODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * A separate ALTER TABLE that needs the table to exist first; it indexes CODE under the name
	 * oroparams_keys.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX oroparams_keys (" + CODE + ")";

	/**
	 * Reads the single settings row (the first by key), creating the default row when the table is
	 * empty. Returns null when the connection is unusable or the query or the insert fails.
	 */
	public static MyHashMap findrecord(Connection conn) {
		try {
			// A null or closed connection returns null without touching the database.
			if (conn == null || conn.isClosed()) return null;
			// ORDER BY CODE with LIMIT 1 picks the lowest code when several rows exist, so the row
			// read does not depend on storage order.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + " ORDER BY " + CODE + " LIMIT 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The code below treats a null map as an empty result; this is how a table with no row
			// is detected.
			MyHashMap row = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
			if (row == null) {
				// The insert sets only CODE, to Globs.DEF_STRING; every other value comes from the
				// column DEFAULTs in CREATE_TABLE.
				DatabaseActions tab = new DatabaseActions(null, conn, TABLE, TABLE, true, false, true);
				tab.values.put(CODE, Globs.DEF_STRING);
				// The same statement is run again only when insert reports success, and
				// re-executing a JDBC statement closes its previous result set; when the insert
				// fails, row stays null and null is returned.
				if (tab.insert(Globs.DB_INS)) row = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
			}
			// Closing the statement also closes the result set it last produced; the values have
			// already been copied into the map, which stays usable.
			ps.close();
			return row;
		} catch (SQLException e) {
			// The error is passed to Globs.gest_errore, and the method then falls through to
			// return null.
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

}
