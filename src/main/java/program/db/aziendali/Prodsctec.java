/*
 * Defines the "prodsctec" table in the company database as constants: each column name, the DDL
 * that creates the table, and a secondary index. Also provides two lookups on that table.
 * findrecord runs a parameterised SELECT filtered by opening date and/or lot number and returns a
 * cursor already on the first row. lista fills in or creates a ListParams (title, optional date
 * filter, fixed ordering) and hands it to Popup_Lista to show a pick list. Callers build other SQL
 * from the public column constants, so those names must match the DDL below.
 */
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
 * Holds only static members, so it is used without an instance; every field and method works on
 * the one table named by TABLE.
 */
public class Prodsctec {
	/**
	 * Database type selector handed to the rest of the program; unlike the other fields it is not
	 * final, so other code can reassign it at run time.
	 */
	public static int DB_TYPE = Database.DBAZI;
	public static final String TABLE = "prodsctec";
	/**
	 * Every column name starts with this prefix, so a column constant equals TABLE plus an
	 * underscore plus the short name (for example "prodsctec_numlotto").
	 */
	private static final String PREFIX = TABLE+"_";
	
	/**
	 * DTLOTTOAPERT and NUMLOTTO together form the composite primary key, so a lot number only
	 * needs to be unique within one opening date.
	 */
	public static final String DTLOTTOAPERT = PREFIX+"dtlottoapert";
	public static final String NUMLOTTO = PREFIX+"numlotto";
	public static final String PRODESC = PREFIX+"prodesc";
	public static final String PRONAZ = PREFIX+"pronaz";
	public static final String PROPARTE = PREFIX+"proparte";
	/**
	 * The PROFLAG columns are BOOL with default 0, so a row inserted without them reads as all
	 * flags false.
	 */
	public static final String PROFLAGCONG = PREFIX+"proflagcong";
	public static final String PROFLAGFRESCO = PREFIX+"proflagfresco";
	public static final String PROFLAGOSSO = PREFIX+"proflagosso";
	
	public static final String PROFLAGDISOSSO = PREFIX+"proflagdisosso";
	public static final String PROFLAGCOTENNA = PREFIX+"proflagcotenna";
	public static final String PROFLAGSCOTENNA = PREFIX+"proflagscotenna";
	/**
	 * Columns ending in _S and _N are two separate BOOL columns, each defaulting to 0. Nothing in
	 * this class forces exactly one of a pair to be true, so a row can have both false or both
	 * true.
	 */
	public static final String CARNFLAGIMMERS_S = PREFIX+"carnflagimmers_s";
	public static final String CARNFLAGIMMERS_N = PREFIX+"carnflagimmers_n";
	/**
	 * Quantity and temperature columns in this group are DOUBLE with default 0, so 0 can mean
	 * either "not entered" or a real zero reading.
	 */
	public static final String CARNQTACALOSCONG = PREFIX+"carnqtacaloscong";
	public static final String CARNQTA = PREFIX+"carnqta";
	public static final String CARNRAFFREDD = PREFIX+"carnraffredd";
	public static final String CARNQTACALORAFF = PREFIX+"carnqtacaloraff";
	
	public static final String SIRCARNQTA = PREFIX+"sircarnqta";
	public static final String SIRCARNTEMP = PREFIX+"sircarntemp";
	public static final String SIRCARNTEMP_2 = PREFIX+"sircarntemp_2";
	public static final String SIRPERC = PREFIX+"sirperc";
	public static final String SIRQTA = PREFIX+"sirqta";
	public static final String SIRSALAMZANG = PREFIX+"sirsalamzang";
	public static final String SIRSALAMTEMP = PREFIX+"sirsalamtemp";
	public static final String SIRSALAMTEMP_2 = PREFIX+"sirsalamtemp_2";
	public static final String SIRFLAGDOSAG_S = PREFIX+"sirflagdosag_s";
	public static final String SIRFLAGDOSAG_N = PREFIX+"sirflagdosag_n";
	
	/**
	 * TIME columns default to Globs.DEF_TIME rather than NULL, so readers compare against that
	 * constant to tell whether a time was set.
	 */
	public static final String SIRCARNTIME = PREFIX+"sircarntime";
	public static final String SIRCARNTIME_2 = PREFIX+"sircarntime_2";
	public static final String ZANGTEMPIFLAG = PREFIX+"zangtempiflag";
	/**
	 * These three counters are TINYINT. On the InnoDB/MySQL engine used below, a signed TINYINT
	 * holds -128 to 127, so a count such as 150 minutes does not fit.
	 */
	public static final String ZANGGIRIMINUTO = PREFIX+"zanggiriminuto";
	public static final String ZANGTOTMINUTI = PREFIX+"zangtotminuti";
	public static final String ZANGTOTCICLI = PREFIX+"zangtotcicli";
	public static final String ZANGTEMPINIZ = PREFIX+"zangtempiniz";
	public static final String ZANGTEMPINIZ_2 = PREFIX+"zangtempiniz_2";
	public static final String ZANGTEMPINIZ_3 = PREFIX+"zangtempiniz_3";
	public static final String ZANGTEMPINIZ_4 = PREFIX+"zangtempiniz_4";
	
	public static final String ZANGTEMPFINE = PREFIX+"zangtempfine";
	public static final String ZANGTEMPFINE_2 = PREFIX+"zangtempfine_2";
	public static final String ZANGCTRLVIS_S = PREFIX+"zangctrlvis_s";
	public static final String ZANGCTRLVIS_N = PREFIX+"zangctrlvis_n";
	public static final String ZANGCTRLVIS_S_2 = PREFIX+"zangctrlvis_s_2";
	public static final String ZANGCTRLVIS_N_2 = PREFIX+"zangctrlvis_n_2";
	
	/**
	 * Stored as DOUBLE with default 0 like the other numeric readings.
	 */
	public static final String RIFILSTAMP = PREFIX+"rifilstamp";
	public static final String FLAGLOTTOVIS_S = PREFIX+"flaglottovis_s";
	public static final String FLAGLOTTOVIS_N = PREFIX+"flaglottovis_n";
	/**
	 * Free-text VARCHAR(128) column, unlike the paired UTE/DES columns that follow.
	 */
	public static final String CTRLTACCHINO = PREFIX+"ctrltacchino";
	public static final String CCP2TEMPCOTTFORN = PREFIX+"ccp2tempcottforn";
	public static final String CCP2TEMPCOTTCUOR = PREFIX+"ccp2tempcottcuor";

	public static final String CCP2TIMECOTT_1 = PREFIX+"ccp2timecott_1";
	/**
	 * This DATE column is nullable and defaults to Globs.DEF_DATE, while DTLOTTOAPERT is NOT NULL
	 * because it is part of the key.
	 */
	public static final String CCP2DATERILEV = PREFIX+"ccp2daterilev";
	public static final String CCP2TIMERILEV = PREFIX+"ccp2timerilev";
	/**
	 * Each UTE column is VARCHAR(40) and its matching DES column is VARCHAR(128). They are stored
	 * as independent columns, so keeping a pair consistent is left to the code that writes them.
	 */
	public static final String CCP2CTRLNAMEUTE = PREFIX+"ccp2ctrlnameute";
	public static final String CCP2CTRLNAMEDES = PREFIX+"ccp2ctrlnamedes";
	public static final String CTRLPREPPESIUTE = PREFIX+"ctrlpreppesiute";
	public static final String CTRLPREPPESIDES = PREFIX+"ctrlpreppesides";
	public static final String CTRLPREPPESIUTE_2 = PREFIX+"ctrlpreppesiute_2";
	public static final String CTRLPREPPESIDES_2 = PREFIX+"ctrlpreppesides_2";
	public static final String CTRLPREPPESIUTE_3 = PREFIX+"ctrlpreppesiute_3";
	
	public static final String CTRLPREPPESIDES_3 = PREFIX+"ctrlpreppesides_3";
	public static final String CTRLPESOSCONGUTE = PREFIX+"ctrlpesoscongute";
	public static final String CTRLPESOSCONGDES = PREFIX+"ctrlpesoscongdes";
	/**
	 * The numbered suffixes (_1, _2, ... up to _8 for CTRLSTAMP) are fixed column slots. Adding
	 * another slot means adding a constant here and a column in CREATE_TABLE.
	 */
	public static final String CTRLSIRINGUTE_1 = PREFIX+"ctrlsiringute_1";
	public static final String CTRLSIRINGDES_1 = PREFIX+"ctrlsiringdes_1";
	public static final String CTRLSIRINGUTE_2 = PREFIX+"ctrlsiringute_2";
	public static final String CTRLSIRINGDES_2 = PREFIX+"ctrlsiringdes_2";
	public static final String CTRLSTAMPUTE_1 = PREFIX+"ctrlstampute_1";
	public static final String CTRLSTAMPDES_1 = PREFIX+"ctrlstampdes_1";
	public static final String CTRLSTAMPUTE_2 = PREFIX+"ctrlstampute_2";
	
	public static final String CTRLSTAMPDES_2 = PREFIX+"ctrlstampdes_2";
	public static final String CTRLSTAMPUTE_3 = PREFIX+"ctrlstampute_3";
	public static final String CTRLSTAMPDES_3 = PREFIX+"ctrlstampdes_3";
	public static final String CTRLSTAMPUTE_4 = PREFIX+"ctrlstampute_4";
	public static final String CTRLSTAMPDES_4 = PREFIX+"ctrlstampdes_4";
	public static final String CTRLSTAMPUTE_5 = PREFIX+"ctrlstampute_5";
	public static final String CTRLSTAMPDES_5 = PREFIX+"ctrlstampdes_5";
	public static final String CTRLSTAMPUTE_6 = PREFIX+"ctrlstampute_6";
	public static final String CTRLSTAMPDES_6 = PREFIX+"ctrlstampdes_6";
	public static final String CTRLSTAMPUTE_7 = PREFIX+"ctrlstampute_7";
	
	public static final String CTRLSTAMPDES_7 = PREFIX+"ctrlstampdes_7";
	public static final String CTRLSTAMPUTE_8 = PREFIX+"ctrlstampute_8";
	public static final String CTRLSTAMPDES_8 = PREFIX+"ctrlstampdes_8";
	public static final String CTRLCOTTUTE_1 = PREFIX+"ctrlcottute_1";
	public static final String CTRLCOTTDES_1 = PREFIX+"ctrlcottdes_1";
	public static final String CTRLCOTTUTE_2 = PREFIX+"ctrlcottute_2";
	public static final String CTRLCOTTDES_2 = PREFIX+"ctrlcottdes_2";
	public static final String FLAGRAFFRTIME48_S = PREFIX+"flagraffrtime48_s";
	public static final String FLAGRAFFRTIME48_N = PREFIX+"flagraffrtime48_n";
	public static final String FLAGRAFFRTEMP48_S = PREFIX+"flagraffrtemp48_s";
	
	public static final String FLAGRAFFRTEMP48_N = PREFIX+"flagraffrtemp48_n";
	public static final String FLAGQUALSTRUT_S = PREFIX+"flagqualstrut_s";
	public static final String FLAGQUALSTRUT_N = PREFIX+"flagqualstrut_n";
	public static final String FLAGQUALGUSTO_S = PREFIX+"flagqualgusto_s";
	public static final String FLAGQUALGUSTO_N = PREFIX+"flagqualgusto_n";
	public static final String FLAGCONFINTEG_S = PREFIX+"flagconfinteg_s";
	public static final String FLAGCONFINTEG_N = PREFIX+"flagconfinteg_n";
	public static final String FLAGCONFLOTTO_S = PREFIX+"flagconflotto_s";
	public static final String FLAGCONFLOTTO_N = PREFIX+"flagconflotto_n";
	public static final String FLAGCCP3PAST6M_S = PREFIX+"flagccp3past6m_s";
	
	public static final String FLAGCCP3PAST6M_N = PREFIX+"flagccp3past6m_n";
	public static final String FLAGCCP3PAST9M_S = PREFIX+"flagccp3past9m_s";
	public static final String FLAGCCP3PAST9M_N = PREFIX+"flagccp3past9m_n";
	public static final String FLAGRAFFRTIME36_S = PREFIX+"flagraffrtime36_s";
	public static final String FLAGRAFFRTIME36_N = PREFIX+"flagraffrtime36_n";
	public static final String FLAGRAFFRTEMP36_S = PREFIX+"flagraffrtemp36_s";
	public static final String FLAGRAFFRTEMP36_N = PREFIX+"flagraffrtemp36_n";
	public static final String FLAGIMBALLINTEG_S = PREFIX+"flagimballinteg_s";
	public static final String FLAGIMBALLINTEG_N = PREFIX+"flagimballinteg_n";

	public static final String CCP3CTRLNAMEUTE = PREFIX+"ccp3ctrlnameute";
	public static final String CCP3CTRLNAMEDES = PREFIX+"ccp3ctrlnamedes";
	/**
	 * Both of these are VARCHAR(128) and, unlike the UTE/DES pairs, neither has the 40-character
	 * width.
	 */
	public static final String CTRLDESCIGIENE = PREFIX+"ctrldescigiene";
	public static final String CTRLNAMEIGIENE = PREFIX+"ctrlnameigiene";
	public static final String CTRLRESPNAMEUTE = PREFIX+"ctrlrespnameute";
	public static final String CTRLRESPNAMEDES = PREFIX+"ctrlrespnamedes";

	public static final String CTRLNITRITIUTE = PREFIX+"ctrlnitritiute";
	public static final String CTRLNITRITIDES = PREFIX+"ctrlnitritides";
	public static final String CTRLNITRITIUTE_2 = PREFIX+"ctrlnitritiute_2";
	public static final String CTRLNITRITIDES_2 = PREFIX+"ctrlnitritides_2";
	public static final String FLAGCCP3PAST3M_S = PREFIX+"flagccp3past3m_s";
	public static final String FLAGCCP3PAST3M_N = PREFIX+"flagccp3past3m_n";
	
	/**
	 * Three standalone BOOL flags with no _S/_N partner, each defaulting to false.
	 */
	public static final String FLAGCCP3INTERO = PREFIX+"flagccp3intero";
	public static final String FLAGCCP3META = PREFIX+"flagccp3meta";
	public static final String FLAGCCP3NYLON = PREFIX+"flagccp3nylon";
	/**
	 * Free-text note limited to 128 characters by the column definition.
	 */
	public static final String NOTE = PREFIX+"note";
	public static final String AGGFASE3 = PREFIX+"aggfase3";
	
	/**
	 * Uses IF NOT EXISTS, so running it against an existing table is a no-op and does not change
	 * existing columns. Column names are written as literals with PREFIX rather than through the
	 * constants above, so renaming a column means editing both places. Every VARCHAR is NOT NULL
	 * with default '' and uses the same collation constant as the table.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE IF NOT EXISTS "+TABLE
			+" ("+PREFIX+"dtlottoapert"+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"'"
			+", "+PREFIX+"numlotto"+" VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"prodesc"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"pronaz"+" VARCHAR(60) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"proparte"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"proflagcong"+" BOOL DEFAULT 0"
			+", "+PREFIX+"proflagfresco"+" BOOL DEFAULT 0"
			+", "+PREFIX+"proflagosso"+" BOOL DEFAULT 0"
			+", "+PREFIX+"proflagdisosso"+" BOOL DEFAULT 0"
			+", "+PREFIX+"proflagcotenna"+" BOOL DEFAULT 0"
			+", "+PREFIX+"proflagscotenna"+" BOOL DEFAULT 0"
			+", "+PREFIX+"carnflagimmers_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"carnflagimmers_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"carnqtacaloscong"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"carnqta"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"carnraffredd"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"carnqtacaloraff"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"sircarnqta"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"sircarntemp"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"sircarntemp_2"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"sirperc"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"sirqta"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"sirsalamzang"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"sirsalamtemp"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"sirsalamtemp_2"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"sirflagdosag_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"sirflagdosag_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"sircarntime"+" TIME DEFAULT '"+Globs.DEF_TIME+"'"
			+", "+PREFIX+"sircarntime_2"+" TIME DEFAULT '"+Globs.DEF_TIME+"'"
			+", "+PREFIX+"zangtempiflag"+" BOOL DEFAULT 0"
			+", "+PREFIX+"zanggiriminuto"+" TINYINT DEFAULT 0"
			+", "+PREFIX+"zangtotminuti"+" TINYINT DEFAULT 0"
			+", "+PREFIX+"zangtotcicli"+" TINYINT DEFAULT 0"
			+", "+PREFIX+"zangtempiniz"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"zangtempiniz_2"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"zangtempiniz_3"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"zangtempiniz_4"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"zangtempfine"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"zangtempfine_2"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"zangctrlvis_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"zangctrlvis_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"zangctrlvis_s_2"+" BOOL DEFAULT 0"
			+", "+PREFIX+"zangctrlvis_n_2"+" BOOL DEFAULT 0"
			+", "+PREFIX+"rifilstamp"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"flaglottovis_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flaglottovis_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"ctrltacchino"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ccp2tempcottforn"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"ccp2tempcottcuor"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"ccp2timecott_1"+" DOUBLE DEFAULT 0"
			+", "+PREFIX+"ccp2daterilev"+" DATE DEFAULT '"+Globs.DEF_DATE+"'"
			+", "+PREFIX+"ccp2timerilev"+" TIME DEFAULT '"+Globs.DEF_TIME+"'"
			+", "+PREFIX+"ccp2ctrlnameute"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ccp2ctrlnamedes"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlpreppesiute"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlpreppesides"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlpreppesiute_2"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlpreppesides_2"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlpreppesiute_3"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlpreppesides_3"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlpesoscongute"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlpesoscongdes"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlsiringute_1"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlsiringdes_1"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlsiringute_2"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlsiringdes_2"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampute_1"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampdes_1"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampute_2"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampdes_2"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampute_3"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampdes_3"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampute_4"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampdes_4"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampute_5"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampdes_5"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampute_6"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampdes_6"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampute_7"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampdes_7"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampute_8"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlstampdes_8"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlcottute_1"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlcottdes_1"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlcottute_2"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlcottdes_2"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"flagraffrtime48_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagraffrtime48_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagraffrtemp48_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagraffrtemp48_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagqualstrut_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagqualstrut_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagqualgusto_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagqualgusto_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagconfinteg_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagconfinteg_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagconflotto_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagconflotto_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagccp3past6m_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagccp3past6m_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagccp3past9m_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagccp3past9m_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagraffrtime36_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagraffrtime36_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagraffrtemp36_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagraffrtemp36_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagimballinteg_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagimballinteg_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"ccp3ctrlnameute"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ccp3ctrlnamedes"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrldescigiene"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlnameigiene"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlrespnameute"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlrespnamedes"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlnitritiute"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlnitritides"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlnitritiute_2"+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"ctrlnitritides_2"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"flagccp3past3m_s"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagccp3past3m_n"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagccp3intero"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagccp3meta"+" BOOL DEFAULT 0"
			+", "+PREFIX+"flagccp3nylon"+" BOOL DEFAULT 0"
			+", "+PREFIX+"note"+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT ''"
			+", "+PREFIX+"aggfase3"+" BOOL DEFAULT 0"
			+", PRIMARY KEY ("+PREFIX+"dtlottoapert"+","+PREFIX+"numlotto"+")"
			+") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI
			+";";
	/**
	 * Adds an index on the description column, named the same as the column. The table must
	 * already exist, so this runs after CREATE_TABLE. The statement has no IF NOT EXISTS guard,
	 * and MySQL rejects adding a second index under a name that already exists.
	 */
	public static final String CREATE_INDEX =
			"ALTER TABLE "+TABLE+" ADD INDEX "+PREFIX+"prodesc ("+PREFIX+"prodesc)";
	
	/**
	 * Returns a ResultSet already positioned on the first matching row, or null when the
	 * connection is null or closed, when no row matches, or when an SQLException occurs. A null
	 * argument drops that filter. With both null the query has no WHERE and returns the first row
	 * of the whole table. The returned ResultSet is left open for the caller to read and close.
	 */
	public static ResultSet findrecord(Connection conn, String dtlottoapert, String numlotto) {
		ResultSet rs = null;
		try {
			if (conn == null || conn.isClosed())
				return null;
			// Starts empty so that, when neither filter applies, the query text is just "SELECT *
			// FROM prodsctec".
			String where = "";
			// "@AND" marks each condition: the first becomes WHERE, the others AND
			if (dtlottoapert != null)
				where += " @AND " + DTLOTTOAPERT + " = ?";
			// Each clause is added with its own marker, so the marker replacement below works for
			// one filter or for both.
			if (numlotto != null)
				where += " @AND " + NUMLOTTO + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// With both keys given, where becomes " WHERE prodsctec_dtlottoapert = ? AND
			// prodsctec_numlotto = ?". With only numlotto, it becomes " WHERE prodsctec_numlotto =
			// ?".
			String query = "SELECT * FROM " + TABLE + where;
			// A scroll-insensitive result set is needed because the code moves the cursor with
			// rs.first(). Read-only concurrency matches a lookup that never updates rows.
			PreparedStatement ps = conn.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// x is the next placeholder index. It advances only for non-null arguments, in the
			// same order the clauses were added, so with only numlotto given that value binds to
			// placeholder 1.
			int x = 1;
			if (dtlottoapert != null)
				ps.setString(x++, dtlottoapert);
			if (numlotto != null)
				ps.setString(x++, numlotto);
			rs = ps.executeQuery();
			// first() returns false on an empty result. Control then falls through to the final
			// null, so callers cannot tell "no row" apart from a connection or SQL failure.
			if (rs.first())
				return rs;
		}
		catch (SQLException err) {}
		// Reached when the result is empty or an SQLException was swallowed by the catch above.
		return null;
	}
	/**
	 * Prepares the list parameters and returns whatever Popup_Lista.showDialog returns for this
	 * table. When dtlottoapert is non-empty, the list is limited to that opening date.
	 */
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, String dtlottoapert, ListParams lp) {
		// Only a null lp gets a fresh ListParams for this table. A caller-supplied lp is changed
		// in place: its WHERE is appended to and its ORDERBY replaced.
		if (lp == null) {
			lp = new ListParams(TABLE);
		}
		// A null title leaves the title already in lp unchanged.
		if (titolo != null)
			lp.TITOLO = titolo;
		// Both null and empty strings skip the date filter. Otherwise the date is converted from
		// the Globs.TYPE_DATE format to Globs.DATE_DBS and placed in quotes directly in the SQL
		// text, not bound as a parameter. The clause keeps the "@AND" marker and appends to any
		// existing WHERE; this method does not turn the marker into WHERE or AND.
		if (dtlottoapert != null && !dtlottoapert.isEmpty()) {
			lp.WHERE += " @AND " + DTLOTTOAPERT + " = '"+Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert)+"'";
		}
		// Always overwrites any ordering already in lp: newest opening date first, then lot number
		// descending. NUMLOTTO is a VARCHAR, so lots sort as text. For example, "9" comes before
		// "10" in descending order because "9" > "1".
		lp.ORDERBY = " ORDER BY "+DTLOTTOAPERT+" DESC, "+NUMLOTTO+" DESC";
		// The connection, program name and table are passed through unchanged, along with lp as
		// prepared above.
		return Popup_Lista.showDialog(conn, progname,
			TABLE, lp);
	}

}
