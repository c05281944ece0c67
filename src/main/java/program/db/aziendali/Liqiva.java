/*
 * Defines the liqiva table in the company database and offers two ways onto it: a per-year record
 * lookup and a list dialog. Every column name is a constant built by prefixing the table name, and
 * CREATE_TABLE and CREATE_INDEX build their SQL from those same constants, so a renamed constant
 * changes both the queries and the schema. findrecord reads the row keyed by ANNO. When that row
 * is missing, it creates one by carrying PERCINT and a credit figure over from the previous year's
 * row, then reads the new row back. lista passes the table name and list parameters to Popup_Lista
 * and returns whatever that dialog returns.
 */
package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

/**
 * Has only static members and keeps no per-instance state, so callers use the class directly
 * without creating an object.
 */
public class Liqiva
{
  /******************************************************************************************/
  /** DICHIARAZIONE DELLA TABELLA DEL DATABASE A CUI QUESTA CLASSE SI RIFERISCE *************/
  /******************************************************************************************/
  public static int DB_TYPE = Database.DBAZI;

  /**
   * Table name, also the prefix of every column constant below, so each column is named liqiva_
   * followed by its suffix.
   */
  public static final String TABLE = "liqiva";

  /**
   * Primary key, one row per value. findrecord searches on it and finds the previous row by
   * subtracting one from it.
   */
  public static final String ANNO = TABLE+"_anno";
  /**
   * When findrecord creates a row, it writes the same carried-over figure here as in CREDINIZRES.
   * The two columns start equal and diverge only through updates made outside this class.
   */
  public static final String CREDINIZ = TABLE+"_crediniz";
  /**
   * Read from the previous year's row when a new row is created. That value, plus LIQIMPO_12 if
   * LIQIMPO_12 is above Globs.DEF_DOUBLE, seeds both CREDINIZ and CREDINIZRES of the new row.
   */
  public static final String CREDINIZRES = TABLE+"_credinizres";
  /**
   * findrecord does not set this column, so a newly created row gets the schema default of 0.
   */
  public static final String CREDPART = TABLE+"_credpart";	
  /**
   * Copied unchanged from the previous year's row into a newly created row, so the value carries
   * forward year after year until someone edits it.
   */
  public static final String PERCINT = TABLE+"_percint";	
  /**
   * Thirteen numbered DOUBLE columns, LIQIMPO_1 to LIQIMPO_13. In this class only LIQIMPO_12 is
   * read, and only when it is above Globs.DEF_DOUBLE does it add to the credit carried into the
   * next year's row.
   */
  public static final String LIQIMPO_1 = TABLE+"_liqimpo_1";
  public static final String LIQIMPO_2 = TABLE+"_liqimpo_2";
  public static final String LIQIMPO_3 = TABLE+"_liqimpo_3";
  public static final String LIQIMPO_4 = TABLE+"_liqimpo_4";
  public static final String LIQIMPO_5 = TABLE+"_liqimpo_5";
  public static final String LIQIMPO_6 = TABLE+"_liqimpo_6";
  public static final String LIQIMPO_7 = TABLE+"_liqimpo_7";
  public static final String LIQIMPO_8 = TABLE+"_liqimpo_8";
  public static final String LIQIMPO_9 = TABLE+"_liqimpo_9";
  public static final String LIQIMPO_10 = TABLE+"_liqimpo_10";
  public static final String LIQIMPO_11 = TABLE+"_liqimpo_11";
  public static final String LIQIMPO_12 = TABLE+"_liqimpo_12";
  public static final String LIQIMPO_13 = TABLE+"_liqimpo_13";	
  /**
   * Stored as TINYINT. The ACCMETODO_* int constants further down give the codes 0 to 3 that this
   * column is meant to hold.
   */
  public static final String ACCMETODO = TABLE+"_accmetodo";	
  /**
   * Thirteen date columns numbered like LIQIMPO. In the table definition each defaults to
   * Globs.DEF_DATE instead of NULL, so unset dates read as that value.
   */
  public static final String LIQDATE_1 = TABLE+"_liqdate_1";
  public static final String LIQDATE_2 = TABLE+"_liqdate_2";
  public static final String LIQDATE_3 = TABLE+"_liqdate_3";
  public static final String LIQDATE_4 = TABLE+"_liqdate_4";
  public static final String LIQDATE_5 = TABLE+"_liqdate_5";
  public static final String LIQDATE_6 = TABLE+"_liqdate_6";
  public static final String LIQDATE_7 = TABLE+"_liqdate_7";
  public static final String LIQDATE_8 = TABLE+"_liqdate_8";
  public static final String LIQDATE_9 = TABLE+"_liqdate_9";
  public static final String LIQDATE_10 = TABLE+"_liqdate_10";
  public static final String LIQDATE_11 = TABLE+"_liqdate_11";
  public static final String LIQDATE_12 = TABLE+"_liqdate_12";
  public static final String LIQDATE_13 = TABLE+"_liqdate_13";	
  /**
   * Twelve numbered DOUBLE columns, one fewer than the LIQIMPO and LIQDATE series, so there is no
   * LIQCRED_13.
   */
  public static final String LIQCRED_1 = TABLE+"_liqcred_1";
  public static final String LIQCRED_2 = TABLE+"_liqcred_2";
  public static final String LIQCRED_3 = TABLE+"_liqcred_3";
  public static final String LIQCRED_4 = TABLE+"_liqcred_4";
  public static final String LIQCRED_5 = TABLE+"_liqcred_5";
  public static final String LIQCRED_6 = TABLE+"_liqcred_6";
  public static final String LIQCRED_7 = TABLE+"_liqcred_7";
  public static final String LIQCRED_8 = TABLE+"_liqcred_8";
  public static final String LIQCRED_9 = TABLE+"_liqcred_9";
  public static final String LIQCRED_10 = TABLE+"_liqcred_10";
  public static final String LIQCRED_11 = TABLE+"_liqcred_11";
  public static final String LIQCRED_12 = TABLE+"_liqcred_12";
  /**
   * Another twelve-slot numbered series of DOUBLE columns, each defaulting to 0 on a new row.
   */
  public static final String LIQAUTOUE_1 = TABLE+"_liqautoue_1";
  public static final String LIQAUTOUE_2 = TABLE+"_liqautoue_2";
  public static final String LIQAUTOUE_3 = TABLE+"_liqautoue_3";
  public static final String LIQAUTOUE_4 = TABLE+"_liqautoue_4";
  public static final String LIQAUTOUE_5 = TABLE+"_liqautoue_5";
  public static final String LIQAUTOUE_6 = TABLE+"_liqautoue_6";
  public static final String LIQAUTOUE_7 = TABLE+"_liqautoue_7";
  public static final String LIQAUTOUE_8 = TABLE+"_liqautoue_8";
  public static final String LIQAUTOUE_9 = TABLE+"_liqautoue_9";
  public static final String LIQAUTOUE_10 = TABLE+"_liqautoue_10";
  public static final String LIQAUTOUE_11 = TABLE+"_liqautoue_11";
  public static final String LIQAUTOUE_12 = TABLE+"_liqautoue_12";	
  /**
   * Present only for slots 3, 6, 9 and 12. Each is a VARCHAR(60), so a longer name does not fit
   * the column.
   */
  public static final String LIQXMLNAME_3 = TABLE+"_liqxmlname_3";	
  public static final String LIQXMLNAME_6 = TABLE+"_liqxmlname_6";	
  public static final String LIQXMLNAME_9 = TABLE+"_liqxmlname_9";	
  public static final String LIQXMLNAME_12 = TABLE+"_liqxmlname_12";	
  /**
   * Same four slots as LIQXMLNAME, stored as MEDIUMBLOB with no default, so a freshly created row
   * holds NULL here rather than an empty value.
   */
  public static final String LIQXMLFILE_3 = TABLE+"_liqxmlfile_3";	
  public static final String LIQXMLFILE_6 = TABLE+"_liqxmlfile_6";	
  public static final String LIQXMLFILE_9 = TABLE+"_liqxmlfile_9";	
  public static final String LIQXMLFILE_12 = TABLE+"_liqxmlfile_12";	
  /**
   * Also MEDIUMBLOB for slots 3, 6, 9 and 12, and likewise NULL on any row that findrecord
   * creates.
   */
  public static final String LIQPDFFILE_3 = TABLE+"_liqpdffile_3";	
  public static final String LIQPDFFILE_6 = TABLE+"_liqpdffile_6";	
  public static final String LIQPDFFILE_9 = TABLE+"_liqpdffile_9";	
  public static final String LIQPDFFILE_12 = TABLE+"_liqpdffile_12";	
  /**
   * Thirty numbered DOUBLE slots. Together with COMPCREDDATE_n and COMPCREDTYPE_n of the same n,
   * they form thirty fixed entries stored as columns, so a thirty-first entry would need new
   * constants here and new lines in CREATE_TABLE.
   */
  public static final String COMPCREDIMPO_1 = TABLE+"_compcredimpo_1";
  public static final String COMPCREDIMPO_2 = TABLE+"_compcredimpo_2";
  public static final String COMPCREDIMPO_3 = TABLE+"_compcredimpo_3";
  public static final String COMPCREDIMPO_4 = TABLE+"_compcredimpo_4";
  public static final String COMPCREDIMPO_5 = TABLE+"_compcredimpo_5";
  public static final String COMPCREDIMPO_6 = TABLE+"_compcredimpo_6";
  public static final String COMPCREDIMPO_7 = TABLE+"_compcredimpo_7";
  public static final String COMPCREDIMPO_8 = TABLE+"_compcredimpo_8";
  public static final String COMPCREDIMPO_9 = TABLE+"_compcredimpo_9";
  public static final String COMPCREDIMPO_10 = TABLE+"_compcredimpo_10";
  public static final String COMPCREDIMPO_11 = TABLE+"_compcredimpo_11";
  public static final String COMPCREDIMPO_12 = TABLE+"_compcredimpo_12";	
  public static final String COMPCREDIMPO_13 = TABLE+"_compcredimpo_13";	
  public static final String COMPCREDIMPO_14 = TABLE+"_compcredimpo_14";	
  public static final String COMPCREDIMPO_15 = TABLE+"_compcredimpo_15";	
  public static final String COMPCREDIMPO_16 = TABLE+"_compcredimpo_16";	
  public static final String COMPCREDIMPO_17 = TABLE+"_compcredimpo_17";	
  public static final String COMPCREDIMPO_18 = TABLE+"_compcredimpo_18";	
  public static final String COMPCREDIMPO_19 = TABLE+"_compcredimpo_19";	
  public static final String COMPCREDIMPO_20 = TABLE+"_compcredimpo_20";	
  public static final String COMPCREDIMPO_21 = TABLE+"_compcredimpo_21";	
  public static final String COMPCREDIMPO_22 = TABLE+"_compcredimpo_22";	
  public static final String COMPCREDIMPO_23 = TABLE+"_compcredimpo_23";	
  public static final String COMPCREDIMPO_24 = TABLE+"_compcredimpo_24";	
  public static final String COMPCREDIMPO_25 = TABLE+"_compcredimpo_25";	
  public static final String COMPCREDIMPO_26 = TABLE+"_compcredimpo_26";	
  public static final String COMPCREDIMPO_27 = TABLE+"_compcredimpo_27";	
  public static final String COMPCREDIMPO_28 = TABLE+"_compcredimpo_28";	
  public static final String COMPCREDIMPO_29 = TABLE+"_compcredimpo_29";	
  public static final String COMPCREDIMPO_30 = TABLE+"_compcredimpo_30";	
  /**
   * Date part of each numbered entry, defaulting to Globs.DEF_DATE like the LIQDATE columns.
   */
  public static final String COMPCREDDATE_1 = TABLE+"_compcreddate_1";
  public static final String COMPCREDDATE_2 = TABLE+"_compcreddate_2";
  public static final String COMPCREDDATE_3 = TABLE+"_compcreddate_3";
  public static final String COMPCREDDATE_4 = TABLE+"_compcreddate_4";
  public static final String COMPCREDDATE_5 = TABLE+"_compcreddate_5";
  public static final String COMPCREDDATE_6 = TABLE+"_compcreddate_6";
  public static final String COMPCREDDATE_7 = TABLE+"_compcreddate_7";
  public static final String COMPCREDDATE_8 = TABLE+"_compcreddate_8";
  public static final String COMPCREDDATE_9 = TABLE+"_compcreddate_9";
  public static final String COMPCREDDATE_10 = TABLE+"_compcreddate_10";
  public static final String COMPCREDDATE_11 = TABLE+"_compcreddate_11";
  public static final String COMPCREDDATE_12 = TABLE+"_compcreddate_12";	
  public static final String COMPCREDDATE_13 = TABLE+"_compcreddate_13";
  public static final String COMPCREDDATE_14 = TABLE+"_compcreddate_14";
  public static final String COMPCREDDATE_15 = TABLE+"_compcreddate_15";
  public static final String COMPCREDDATE_16 = TABLE+"_compcreddate_16";
  public static final String COMPCREDDATE_17 = TABLE+"_compcreddate_17";
  public static final String COMPCREDDATE_18 = TABLE+"_compcreddate_18";
  public static final String COMPCREDDATE_19 = TABLE+"_compcreddate_19";
  public static final String COMPCREDDATE_20 = TABLE+"_compcreddate_20";
  public static final String COMPCREDDATE_21 = TABLE+"_compcreddate_21";
  public static final String COMPCREDDATE_22 = TABLE+"_compcreddate_22";
  public static final String COMPCREDDATE_23 = TABLE+"_compcreddate_23";
  public static final String COMPCREDDATE_24 = TABLE+"_compcreddate_24";	
  public static final String COMPCREDDATE_25 = TABLE+"_compcreddate_25";
  public static final String COMPCREDDATE_26 = TABLE+"_compcreddate_26";
  public static final String COMPCREDDATE_27 = TABLE+"_compcreddate_27";
  public static final String COMPCREDDATE_28 = TABLE+"_compcreddate_28";
  public static final String COMPCREDDATE_29 = TABLE+"_compcreddate_29";
  public static final String COMPCREDDATE_30 = TABLE+"_compcreddate_30";	
  /**
   * Type part of each numbered entry, a TINYINT meant to hold one of the COMPCREDTYPE_* codes
   * below. Its default of 0 equals COMPCREDTYPE_NULL.
   */
  public static final String COMPCREDTYPE_1 = TABLE+"_compcredtype_1";
  public static final String COMPCREDTYPE_2 = TABLE+"_compcredtype_2";
  public static final String COMPCREDTYPE_3 = TABLE+"_compcredtype_3";
  public static final String COMPCREDTYPE_4 = TABLE+"_compcredtype_4";
  public static final String COMPCREDTYPE_5 = TABLE+"_compcredtype_5";
  public static final String COMPCREDTYPE_6 = TABLE+"_compcredtype_6";
  public static final String COMPCREDTYPE_7 = TABLE+"_compcredtype_7";
  public static final String COMPCREDTYPE_8 = TABLE+"_compcredtype_8";
  public static final String COMPCREDTYPE_9 = TABLE+"_compcredtype_9";
  public static final String COMPCREDTYPE_10 = TABLE+"_compcredtype_10";
  public static final String COMPCREDTYPE_11 = TABLE+"_compcredtype_11";
  public static final String COMPCREDTYPE_12 = TABLE+"_compcredtype_12";	
  public static final String COMPCREDTYPE_13 = TABLE+"_compcredtype_13";	
  public static final String COMPCREDTYPE_14 = TABLE+"_compcredtype_14";	
  public static final String COMPCREDTYPE_15 = TABLE+"_compcredtype_15";	
  public static final String COMPCREDTYPE_16 = TABLE+"_compcredtype_16";	
  public static final String COMPCREDTYPE_17 = TABLE+"_compcredtype_17";	
  public static final String COMPCREDTYPE_18 = TABLE+"_compcredtype_18";	
  public static final String COMPCREDTYPE_19 = TABLE+"_compcredtype_19";	
  public static final String COMPCREDTYPE_20 = TABLE+"_compcredtype_20";	
  public static final String COMPCREDTYPE_21 = TABLE+"_compcredtype_21";	
  public static final String COMPCREDTYPE_22 = TABLE+"_compcredtype_22";	
  public static final String COMPCREDTYPE_23 = TABLE+"_compcredtype_23";	
  public static final String COMPCREDTYPE_24 = TABLE+"_compcredtype_24";	
  public static final String COMPCREDTYPE_25 = TABLE+"_compcredtype_25";	
  public static final String COMPCREDTYPE_26 = TABLE+"_compcredtype_26";	
  public static final String COMPCREDTYPE_27 = TABLE+"_compcredtype_27";	
  public static final String COMPCREDTYPE_28 = TABLE+"_compcredtype_28";	
  public static final String COMPCREDTYPE_29 = TABLE+"_compcredtype_29";	
  public static final String COMPCREDTYPE_30 = TABLE+"_compcredtype_30";	
	/**
	 * INT column defaulting to 0. PROGINVIO_LIMIT shares its name, but nothing in this class
	 * compares the two.
	 */
	public static final String PROGINVIO = TABLE+"_proginvio";
  /**
   * Free text of up to 256 characters, an empty string by default.
   */
  public static final String NOTE = TABLE+"_note";
	
	/**
	 * Codes stored in the COMPCREDTYPE_n columns. Because 0 is also the column default, an entry
	 * that was never written reads as COMPCREDTYPE_NULL.
	 */
	public static final int COMPCREDTYPE_NULL = 0;
	/**
	 * L1 to L12 take the values 1 to 12, so for these codes the number in the name equals the
	 * stored value.
	 */
	public static final int COMPCREDTYPE_L1 = 1;
	public static final int COMPCREDTYPE_L2 = 2;
	public static final int COMPCREDTYPE_L3 = 3;
	public static final int COMPCREDTYPE_L4 = 4;
	public static final int COMPCREDTYPE_L5 = 5;
	public static final int COMPCREDTYPE_L6 = 6;
	public static final int COMPCREDTYPE_L7 = 7;
	public static final int COMPCREDTYPE_L8 = 8;
	public static final int COMPCREDTYPE_L9 = 9;
	public static final int COMPCREDTYPE_L10 = 10;
	public static final int COMPCREDTYPE_L11 = 11;
	public static final int COMPCREDTYPE_L12 = 12;
	/**
	 * Codes 13 to 16 follow straight after L12. Any new code must take a value not already used,
	 * because the column stores only the number and cannot tell two codes with the same value
	 * apart.
	 */
	public static final int COMPCREDTYPE_F24 = 13;
	public static final int COMPCREDTYPE_RIM = 14;
	public static final int COMPCREDTYPE_INFRF24 = 15;
  public static final int COMPCREDTYPE_INFRRIM = 16;
	
	/**
	 * Fixed bound of 999; the only link this class shows between it and the PROGINVIO column is
	 * the shared name.
	 */
	public static final int PROGINVIO_LIMIT = 999;  
  
  /**
   * Codes for the ACCMETODO column. 0 matches the column default, so a row created by findrecord
   * starts at ACCMETODO_NULL.
   */
  public static final int ACCMETODO_NULL = 0;
  public static final int ACCMETODO_STOR = 1;
  public static final int ACCMETODO_PREV = 2;
  public static final int ACCMETODO_SOGG = 3;

  /**
   * SQL that creates the table from the constants above. Because of IF NOT EXISTS, running it
   * against an existing table does nothing and does not add or change columns there. Numbers
   * default to 0, dates to Globs.DEF_DATE, text to an empty string, and blobs have no default.
   * Engine, charset and collation come from Database. A new column needs both a constant and a
   * line here.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+Liqiva.TABLE+
                                          " ("+
                                          Liqiva.ANNO+" INT NOT NULL DEFAULT 0, "+
                                          Liqiva.CREDINIZ+" DOUBLE DEFAULT 0, "+
                                          Liqiva.CREDINIZRES+" DOUBLE DEFAULT 0, "+
                                          Liqiva.CREDPART+" DOUBLE DEFAULT 0, "+
                                          Liqiva.PERCINT+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_1+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_2+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_3+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_4+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_5+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_6+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_7+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_8+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_9+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_10+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_11+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_12+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQIMPO_13+" DOUBLE DEFAULT 0, "+
                                          Liqiva.ACCMETODO+" TINYINT DEFAULT 0, "+
                                          Liqiva.LIQDATE_1+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_2+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_3+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_4+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_5+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_6+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_7+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_8+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_9+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_10+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_11+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_12+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQDATE_13+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.LIQCRED_1+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_2+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_3+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_4+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_5+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_6+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_7+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_8+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_9+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_10+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_11+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQCRED_12+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_1+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_2+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_3+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_4+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_5+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_6+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_7+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_8+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_9+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_10+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_11+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQAUTOUE_12+" DOUBLE DEFAULT 0, "+
                                          Liqiva.LIQXMLNAME_3+" VARCHAR(60) DEFAULT '', "+
                                          Liqiva.LIQXMLNAME_6+" VARCHAR(60) DEFAULT '', "+
                                          Liqiva.LIQXMLNAME_9+" VARCHAR(60) DEFAULT '', "+
                                          Liqiva.LIQXMLNAME_12+" VARCHAR(60) DEFAULT '', "+
                                          Liqiva.LIQXMLFILE_3+" MEDIUMBLOB, "+
                                          Liqiva.LIQXMLFILE_6+" MEDIUMBLOB, "+
                                          Liqiva.LIQXMLFILE_9+" MEDIUMBLOB, "+
                                          Liqiva.LIQXMLFILE_12+" MEDIUMBLOB, "+
                                          Liqiva.LIQPDFFILE_3+" MEDIUMBLOB, "+
                                          Liqiva.LIQPDFFILE_6+" MEDIUMBLOB, "+
                                          Liqiva.LIQPDFFILE_9+" MEDIUMBLOB, "+
                                          Liqiva.LIQPDFFILE_12+" MEDIUMBLOB, "+
                                          Liqiva.COMPCREDIMPO_1+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_2+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_3+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_4+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_5+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_6+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_7+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_8+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_9+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_10+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_11+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_12+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_13+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_14+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_15+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_16+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_17+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_18+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_19+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_20+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_21+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_22+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_23+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_24+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_25+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_26+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_27+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_28+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_29+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDIMPO_30+" DOUBLE DEFAULT 0, "+
                                          Liqiva.COMPCREDDATE_1+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_2+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_3+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_4+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_5+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_6+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_7+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_8+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_9+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_10+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_11+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_12+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_13+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_14+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_15+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_16+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_17+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_18+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_19+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_20+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_21+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_22+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_23+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_24+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_25+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_26+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_27+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_28+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_29+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDDATE_30+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                                          Liqiva.COMPCREDTYPE_1+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_2+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_3+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_4+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_5+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_6+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_7+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_8+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_9+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_10+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_11+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_12+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_13+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_14+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_15+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_16+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_17+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_18+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_19+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_20+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_21+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_22+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_23+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_24+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_25+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_26+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_27+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_28+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_29+" TINYINT DEFAULT 0, "+
                                          Liqiva.COMPCREDTYPE_30+" TINYINT DEFAULT 0, "+
                                          Liqiva.PROGINVIO+" INT DEFAULT 0, "+
                                          Liqiva.NOTE+" VARCHAR(256) DEFAULT '', "+
		                                      "PRIMARY KEY ("+Liqiva.ANNO+")" +
                                          ") ENGINE = "+ Database.DB_ENGINE_INNODB +" DEFAULT CHARSET="+ Database.DB_CHARSET+
                                                       " COLLATE="+ Database.DB_COLLATE_CI+";";

        /**
         * Adds an index named liqiva_keys on ANNO. There is no IF NOT EXISTS guard, so a second
         * run tries to add another index with the same name, which MySQL rejects.
         */
        public static final String CREATE_INDEX = "ALTER TABLE "+Liqiva.TABLE+
                                                " ADD INDEX "+Liqiva.TABLE +"_keys"+
                                                " ("+Liqiva.ANNO+")";
 
/******************************************************************************************/
/** CERCA UN RECORD NEL DATABASE E LO RESTITUISCE COME MYHASHMAP **************************/
/******************************************************************************************/
  public static MyHashMap findrecord(Component context,Connection conn,String progname, Integer anno)
  {
    // Returns the year's row as a MyHashMap, creating the row first if it is absent, so a lookup
    // can write to the database. It returns null when anno equals Globs.DEF_INT, when the
    // connection is null or closed, or when any SQLException is raised. Because the first call
    // creates the row, a second call for the same year finds it directly and inserts nothing.
    if(anno!=null && anno.equals(Globs.DEF_INT))
    {
      // The sentinel year stops the method before any query, so nothing is read or inserted.
      return null;
    }
				   
    // The first object serves both the current-year and previous-year selects. The insert and the
    // final read each use a freshly built object so that earlier where or values entries do not
    // carry over into them.
    DatabaseActions   tab_liqiva = null;
    // Stays null on every path that ends early or fails, and is returned as is at the end.
    MyHashMap row_liqiva = null;
    
    try
    {
      // This check sits inside the try because isClosed can itself throw SQLException, which the
      // catch turns into a null result.
      if(conn==null || conn.isClosed())
        return null;
    
      //Cerchiamo il record associato all'anno:
      tab_liqiva = new DatabaseActions(context,conn,Liqiva.TABLE,progname,true,false,true);
      tab_liqiva.where.put(Liqiva.ANNO,anno);
      // getMyHashMapFromRS converts the select result into a map. A null map is the signal that no
      // row exists for this year, and it starts the creation branch below.
      row_liqiva = DatabaseActions.getMyHashMapFromRS(tab_liqiva.select());

      //Record non trovato. Andiamo a prendere i dati dall'anno precedente
      if(row_liqiva == null)
      {
        // Key of the previous year's row. For example, anno 5 gives 4.
        Integer liqivaprec_anno = anno-1;
        // Both values start at Globs.DEF_DOUBLE, and the new row keeps them when no previous
        // year's row comes back.
        Double liqivaprec_ripcred = Globs.DEF_DOUBLE;
			  Double liqivaprec_percint = Globs.DEF_DOUBLE;
        
        // Reuses the first DatabaseActions. Putting the same where key again replaces the year
        // condition with the previous year.
        tab_liqiva.where.put(Liqiva.ANNO,liqivaprec_anno);
        // Kept as a raw ResultSet this time, because single columns are read with getDouble
        // instead of through a map.
        ResultSet liqiva_prec = tab_liqiva.select();

        // A null result skips the reads and leaves both carried values at Globs.DEF_DOUBLE.
        if(liqiva_prec!=null)
        {
		 	    liqivaprec_percint = liqiva_prec.getDouble(Liqiva.PERCINT);
          // The carried credit starts from the previous year's CREDINIZRES, not from its CREDINIZ.
          liqivaprec_ripcred = liqiva_prec.getDouble(Liqiva.CREDINIZRES);  
          
          // Only a LIQIMPO_12 above Globs.DEF_DOUBLE is added. For example, CREDINIZRES 1000 with
          // LIQIMPO_12 250 gives 1250, while a LIQIMPO_12 not above DEF_DOUBLE leaves the carried
          // credit at 1000.
          if(liqiva_prec.getDouble(Liqiva.LIQIMPO_12)>Globs.DEF_DOUBLE)
           liqivaprec_ripcred+=liqiva_prec.getDouble(Liqiva.LIQIMPO_12);
				}           
        
        //Inseriamo il record dell'anno con i dati riportati dall'anno precedente
        tab_liqiva = new DatabaseActions(context,conn,Liqiva.TABLE,progname,true,false,true);
        // The new row gets ANNO, the previous year's PERCINT, and the carried credit in both
        // CREDINIZ and CREDINIZRES. Every other column takes its default from CREATE_TABLE.
        tab_liqiva.values.put(Liqiva.ANNO,anno);
        tab_liqiva.values.put(Liqiva.PERCINT,liqivaprec_percint);
        tab_liqiva.values.put(Liqiva.CREDINIZ,liqivaprec_ripcred);
        tab_liqiva.values.put(Liqiva.CREDINIZRES,liqivaprec_ripcred);
        tab_liqiva.where.put(Liqiva.ANNO,anno);
        // Whether the insert worked is known only from the read that follows. If no row is there
        // afterwards, row_liqiva stays null and the method returns null.
        tab_liqiva.insert(Globs.DB_ALL);
			  
        //Rieseguiamo la query.
			  tab_liqiva = new DatabaseActions(context,conn,Liqiva.TABLE,progname,true,false,true);
        // A fresh object again, so this read carries only the ANNO condition and returns the row
        // as stored, defaults included.
        tab_liqiva.where.put(Liqiva.ANNO,anno); 
        liqiva_prec = tab_liqiva.select();
        // Guarded because select may return null, in which case row_liqiva stays null.
        if(liqiva_prec!=null )
          row_liqiva = DatabaseActions.getMyHashMapFromRS(liqiva_prec);
      }				 		   
  	}
    catch(SQLException err)
    {
      // Any SQL error at any step gives null, even after the insert has already run. This method
      // does not remove a row it has inserted.
      return null;
    }
    // The existing row, the newly created one, or null.
    return row_liqiva;
  }
/******************************************************************************************/
/** APRE UNA FINESTRA CON LA LISTA DELLA TABELLA liqiva ***********************************/
/******************************************************************************************/
  public static HashMap<String, String> lista(Connection conn,String progname,String titolo,ListParams lp)
  {
    // Builds default list parameters for this table when none are given. When the caller does pass
    // a ListParams and titolo is not null, that object is changed in place, and the caller sees
    // the new TITOLO afterwards.
    if(lp==null)
     lp = new ListParams(TABLE);
    
    // A null titolo keeps whatever TITOLO the parameters already hold.
    if(titolo!=null)
      lp.TITOLO=titolo;
    
    // Returns whatever Popup_Lista.showDialog returns, with the connection and program name passed
    // through as given and the table fixed to liqiva.
    return Popup_Lista.showDialog(conn,progname,Liqiva.TABLE,lp);           
  } 
}
