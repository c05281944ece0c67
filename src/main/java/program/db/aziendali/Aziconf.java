/*
 * Describes the company settings table of the company database: column name constants, the DDL
 * with a default for each column, an extra index on the key, and findrecord, which reads one row
 * into a MyHashMap. CREATE_TABLE has to run before CREATE_INDEX, as the ALTER needs the table.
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
 * Company settings (one row): default accounting reasons, optional modules, product code format,
 * customer/supplier numbering, document archive limits and the accounts of the SMS and web services.
 */
public class Aziconf {

	/**
	 * Points the table at the company database; the field is not final, so it is not a
	 * compile-time constant and is read at each use.
	 */
	public static int DB_TYPE = Database.DBAZI;

	/**
	 * Table name shared by the DDL, the index statement and the SELECT in findrecord.
	 */
	public static final String TABLE = "aziconf";

	/**
	 * Sole key column; findrecord ignores its value and takes the lowest code, so a table holding
	 * several codes still yields one row.
	 */
	public static final String CODE              = "aziconf_code";
	/**
	 * The CAUS* columns hold codes of up to 10 characters with default '', so a row inserted
	 * without them holds empty strings rather than NULL.
	 */
	public static final String CAUSINC           = "aziconf_causinc";
	public static final String CAUSPAG           = "aziconf_causpag";
	public static final String CAUSCOMP          = "aziconf_causcomp";
	public static final String CAUSAPE           = "aziconf_causape";
	public static final String CAUSECO           = "aziconf_causeco";
	public static final String CAUSPAT           = "aziconf_causpat";
	public static final String CAUSPROF          = "aziconf_causprof";
	public static final String CAUSPERD          = "aziconf_causperd";
	public static final String CAUSINSCLI        = "aziconf_causinscli";
	public static final String CAUSINSFOR        = "aziconf_causinsfor";
	public static final String CAUSCONDISTCLI    = "aziconf_causcondistcli";
	public static final String CAUSCONDISTFOR    = "aziconf_causcondistfor";
	public static final String CAUSTITPOSS       = "aziconf_caustitposs";
	public static final String DISTRIBA          = "aziconf_distriba";
	public static final String DISTPAG           = "aziconf_distpag";
	public static final String ESTCODIVA         = "aziconf_estcodiva";
	public static final String ESTUNIMIS         = "aziconf_estunimis";
	public static final String PROMOCARDPROT     = "aziconf_promocardprot";
	/**
	 * The ABIL* and ADD* flags are BOOL columns, which MySQL and MariaDB store as TINYINT(1); 0
	 * means off and is the default.
	 */
	public static final String ABILTITPOSS       = "aziconf_abiltitposs";
	public static final String ABILTAGLIECOLORI  = "aziconf_abiltagliecolori";
	public static final String ABILPROMOZIONI    = "aziconf_abilpromozioni";
	public static final String ADDTAGDESCPROD    = "aziconf_addtagdescprod";
	public static final String ADDCOLDESCPROD    = "aziconf_addcoldescprod";
	/**
	 * The format is a TINYINT code and the edit limits are INT, while the progressive bounds below
	 * are stored as text of up to 25 characters, not as numbers.
	 */
	public static final String CODEPROFORMAT     = "aziconf_codeproformat";
	public static final String CODEPROEDITMIN    = "aziconf_codeproeditmin";
	public static final String CODEPROEDITMAX    = "aziconf_codeproeditmax";
	public static final String CODEPROPREFISS    = "aziconf_codeproprefiss";
	public static final String CODEPROSUFFISS    = "aziconf_codeprosuffiss";
	public static final String CODEPROPROGRESS   = "aziconf_codeproprogress";
	public static final String CODEPROPROGMIN    = "aziconf_codeproprogmin";
	public static final String CODEPROPROGMAX    = "aziconf_codeproprogmax";
	/**
	 * TYPENUM* hold a numbering mode as a TINYINT and STARTNUM* an INT start value, kept apart for
	 * customers and suppliers; all default to 0.
	 */
	public static final String TYPENUMCLI        = "aziconf_typenumcli";
	public static final String STARTNUMCLI       = "aziconf_startnumcli";
	public static final String TYPENUMFOR        = "aziconf_typenumfor";
	public static final String STARTNUMFOR       = "aziconf_startnumfor";
	public static final String RIFORNCHECKDIGIT  = "aziconf_riforncheckdigit";
	public static final String RIFORNCHECKEXIST  = "aziconf_riforncheckexist";
	public static final String CLIFORCHECKDATIFT = "aziconf_cliforcheckdatift";
	public static final String NOLISTCLI_PERSO   = "aziconf_nolistcli_perso";
	public static final String NOLISTFOR_PERSO   = "aziconf_nolistfor_perso";
	/**
	 * Archive limits are INT columns defaulting to 0; the table fixes no unit for them.
	 */
	public static final String ARCDOCSDIMMAX     = "aziconf_arcdocsdimmax";
	public static final String ARCDOCSDAYDEL     = "aziconf_arcdocsdaydel";
	public static final String ARCDOCSMAXFILES   = "aziconf_arcdocsmaxfiles";
	/**
	 * SMS settings; SMSALIAS allows at most 13 characters, while the alias column of arcsms allows
	 * 20.
	 */
	public static final String SMSFORN           = "aziconf_smsforn";
	public static final String SMSHOST           = "aziconf_smshost";
	public static final String SMSUSER           = "aziconf_smsuser";
	public static final String SMSPASS           = "aziconf_smspass";
	public static final String SMSALIAS          = "aziconf_smsalias";
	public static final String SMSQUALITY        = "aziconf_smsquality";
	public static final String MOOXAPI_EMAIL     = "aziconf_mooxapi_email";
	public static final String MOOXAPI_PASSW     = "aziconf_mooxapi_passw";
	public static final String OPENAPI_USER      = "aziconf_openapi_user";
	public static final String OPENAPI_APIKEY    = "aziconf_openapi_apikey";
	public static final String NOTE              = "aziconf_note";

	/**
	 * Every column except CODE accepts NULL; CODE is NOT NULL with default '', so inserting a row
	 * without a code creates the key '' and a second such insert fails as a duplicate.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CAUSINC + " VARCHAR(10) DEFAULT '', "
			+ CAUSPAG + " VARCHAR(10) DEFAULT '', "
			+ CAUSCOMP + " VARCHAR(10) DEFAULT '', "
			+ CAUSAPE + " VARCHAR(10) DEFAULT '', "
			+ CAUSECO + " VARCHAR(10) DEFAULT '', "
			+ CAUSPAT + " VARCHAR(10) DEFAULT '', "
			+ CAUSPROF + " VARCHAR(10) DEFAULT '', "
			+ CAUSPERD + " VARCHAR(10) DEFAULT '', "
			+ CAUSINSCLI + " VARCHAR(10) DEFAULT '', "
			+ CAUSINSFOR + " VARCHAR(10) DEFAULT '', "
			+ CAUSCONDISTCLI + " VARCHAR(10) DEFAULT '', "
			+ CAUSCONDISTFOR + " VARCHAR(10) DEFAULT '', "
			+ CAUSTITPOSS + " VARCHAR(10) DEFAULT '', "
			+ DISTRIBA + " VARCHAR(10) DEFAULT '', "
			+ DISTPAG + " VARCHAR(10) DEFAULT '', "
			+ ESTCODIVA + " VARCHAR(10) DEFAULT '', "
			+ ESTUNIMIS + " VARCHAR(10) DEFAULT '', "
			+ PROMOCARDPROT + " VARCHAR(10) DEFAULT '', "
			+ ABILTITPOSS + " BOOL DEFAULT 0, "
			+ ABILTAGLIECOLORI + " BOOL DEFAULT 0, "
			+ ABILPROMOZIONI + " BOOL DEFAULT 0, "
			+ ADDTAGDESCPROD + " BOOL DEFAULT 0, "
			+ ADDCOLDESCPROD + " BOOL DEFAULT 0, "
			+ CODEPROFORMAT + " TINYINT DEFAULT 0, "
			+ CODEPROEDITMIN + " INT DEFAULT 0, "
			+ CODEPROEDITMAX + " INT DEFAULT 0, "
			+ CODEPROPREFISS + " VARCHAR(20) DEFAULT '', "
			+ CODEPROSUFFISS + " VARCHAR(20) DEFAULT '', "
			+ CODEPROPROGRESS + " BOOL DEFAULT 0, "
			+ CODEPROPROGMIN + " VARCHAR(25) DEFAULT '', "
			+ CODEPROPROGMAX + " VARCHAR(25) DEFAULT '', "
			+ TYPENUMCLI + " TINYINT DEFAULT 0, "
			+ STARTNUMCLI + " INT DEFAULT 0, "
			+ TYPENUMFOR + " TINYINT DEFAULT 0, "
			+ STARTNUMFOR + " INT DEFAULT 0, "
			+ RIFORNCHECKDIGIT + " TINYINT DEFAULT 0, "
			+ RIFORNCHECKEXIST + " BOOL DEFAULT 0, "
			+ CLIFORCHECKDATIFT + " BOOL DEFAULT 0, "
			+ NOLISTCLI_PERSO + " BOOL DEFAULT 0, "
			+ NOLISTFOR_PERSO + " BOOL DEFAULT 0, "
			+ ARCDOCSDIMMAX + " INT DEFAULT 0, "
			+ ARCDOCSDAYDEL + " INT DEFAULT 0, "
			+ ARCDOCSMAXFILES + " INT DEFAULT 0, "
			+ SMSFORN + " TINYINT DEFAULT 0, "
			+ SMSHOST + " VARCHAR(128) DEFAULT '', "
			+ SMSUSER + " VARCHAR(60) DEFAULT '', "
			+ SMSPASS + " VARCHAR(128) DEFAULT '', "
			+ SMSALIAS + " VARCHAR(13) DEFAULT '', "
			+ SMSQUALITY + " TINYINT DEFAULT 0, "
			+ MOOXAPI_EMAIL + " VARCHAR(128) DEFAULT '', "
			+ MOOXAPI_PASSW + " VARCHAR(128) DEFAULT '', "
			+ OPENAPI_USER + " VARCHAR(128) DEFAULT '', "
			+ OPENAPI_APIKEY + " VARCHAR(128) DEFAULT '', "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + CODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Adds the index aziconf_keys on CODE; MySQL rejects an index name that already exists on the
	 * table, so this runs only once per table.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX aziconf_keys (" + CODE + ")";

	/**
	 * Reads the single settings row (the first by key). Returns null when the connection is unusable, the
	 * table is empty or the query fails.
	 */
	public static MyHashMap findrecord(Connection conn) {
		try {
			// A missing or closed connection returns null before any query, the same result as an
			// empty table, so the caller cannot tell the two apart.
			if (conn == null || conn.isClosed()) return null;
			// ORDER BY with LIMIT 1 makes the choice repeatable when several rows exist: with
			// codes 'A' and 'B', the 'A' row comes back.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + " ORDER BY " + CODE + " LIMIT 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			MyHashMap row = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
			// Closing the statement also closes the result set it produced, so the map must be
			// built first, as it is here.
			ps.close();
			return row;
		} catch (SQLException e) {
			// The SQL error goes to Globs.gest_errore with no parent component, and the method
			// falls through to return null.
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

}
