/*
 * Defines a table with a subject block, a month, a product block, two credit balances, a
 * first-date column and thirteen numbered groups of the same six DOUBLE columns, plus a lookup
 * over it. Every column name is built from TABLE at class load, so CREATE_TABLE, CREATE_INDEX and
 * findrecord all pick up a renamed constant together. The DDL strings also take engine, charset,
 * collation and default-date settings from Database and Globs. findrecord builds an optional
 * username filter, runs it on a scrollable read-only cursor, and returns that cursor already on
 * its first row, or null.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.globs.Globs;

/**
 * Holds only static members: column-name constants, two DDL strings and one query method, so it is
 * never instantiated to be used.
 */
public class Fatturato {
 /**
  * Not final, so other code can reassign it at runtime; every reader of this field sees the same
  * value.
  */
 public static int DB_TYPE = Database.DBAZI;
 
 /**
  * Prefix of every column name, so for example ID resolves to "fatturato_id" and IMPONIB_13 to
  * "fatturato_imponib_13".
  */
 public static final String TABLE = "fatturato";

 /**
  * Auto-increment primary key column; it is the only column in the PRIMARY KEY clause of
  * CREATE_TABLE.
  */
 public static final String ID = TABLE + "_id";
 /**
  * NOT NULL with an empty-string default and case-insensitive collation, so a lookup with "Admin"
  * also matches "admin"; it is the only column findrecord can filter on.
  */
 public static final String USERNAME = TABLE + "_username";
 /**
  * TINYINT, so only small integer codes fit; together with USERNAME and SOGGCODE it forms the ric1
  * index.
  */
 public static final String SOGGTYPE = TABLE + "_soggtype";
 public static final String SOGGCODE = TABLE + "_soggcode";
 public static final String SOGGDESC = TABLE + "_soggdesc";
 public static final String SOGGZONACODE = TABLE + "_soggzonacode";
 public static final String SOGGGRUPP_1 = TABLE + "_sogggrupp_1";
 public static final String SOGGGRUPP_2 = TABLE + "_sogggrupp_2";
 public static final String SOGGCATEG_1 = TABLE + "_soggcateg_1";
 public static final String SOGGCATEG_2 = TABLE + "_soggcateg_2";
 public static final String SOGGPRV = TABLE + "_soggprv";
 public static final String SOGGCOM = TABLE + "_soggcom";
 public static final String SOGGREG = TABLE + "_soggreg";
 /**
  * Stored as TINYINT with default 0, so a row inserted without a value carries 0 here.
  */
 public static final String MESE = TABLE + "_mese";
 public static final String DESCODE = TABLE + "_descode";
 public static final String AGECODE = TABLE + "_agecode";
 public static final String PAGCODE = TABLE + "_pagcode";
 public static final String IVACODE = TABLE + "_ivacode";
 /**
  * The only column given the case-sensitive collation, so codes differing only in letter case stay
  * distinct, unlike USERNAME.
  */
 public static final String PROCODE = TABLE + "_procode";
 public static final String PRODESC = TABLE + "_prodesc";
 public static final String PRODEP = TABLE + "_prodep";
 public static final String PROGRUPPO = TABLE + "_progruppo";
 public static final String PROCATEG_1 = TABLE + "_procateg_1";
 public static final String PROCATEG_2 = TABLE + "_procateg_2";
 public static final String PROCATEG_3 = TABLE + "_procateg_3";
 public static final String SALINIZCRED = TABLE + "_salinizcred";
 public static final String SALFINECRED = TABLE + "_salfinecred";
 /**
  * Defaults to Globs.DEF_DATE rather than NULL, so rows without a value carry that fixed date.
  */
 public static final String DTFIRSTFATT = TABLE + "_dtfirstfatt";
 /**
  * Start of the first group of six amount columns; the same six suffixes repeat for groups 1 to
  * 13, giving 78 DOUBLE columns that all default to 0.
  */
 public static final String IMPONIB_1 = TABLE + "_imponib_1";
 public static final String IMPOSTA_1 = TABLE + "_imposta_1";
 public static final String IMPOTOT_1 = TABLE + "_impotot_1";
 public static final String QUANTIT_1 = TABLE + "_quantit_1";
 public static final String NUMPEZZ_1 = TABLE + "_numpezz_1";
 public static final String PREZMED_1 = TABLE + "_prezmed_1";
 public static final String IMPONIB_2 = TABLE + "_imponib_2";
 public static final String IMPOSTA_2 = TABLE + "_imposta_2";
 public static final String IMPOTOT_2 = TABLE + "_impotot_2";
 public static final String QUANTIT_2 = TABLE + "_quantit_2";
 public static final String NUMPEZZ_2 = TABLE + "_numpezz_2";
 public static final String PREZMED_2 = TABLE + "_prezmed_2";
 public static final String IMPONIB_3 = TABLE + "_imponib_3";
 public static final String IMPOSTA_3 = TABLE + "_imposta_3";
 public static final String IMPOTOT_3 = TABLE + "_impotot_3";
 public static final String QUANTIT_3 = TABLE + "_quantit_3";
 public static final String NUMPEZZ_3 = TABLE + "_numpezz_3";
 public static final String PREZMED_3 = TABLE + "_prezmed_3";
 public static final String IMPONIB_4 = TABLE + "_imponib_4";
 public static final String IMPOSTA_4 = TABLE + "_imposta_4";
 public static final String IMPOTOT_4 = TABLE + "_impotot_4";
 public static final String QUANTIT_4 = TABLE + "_quantit_4";
 public static final String NUMPEZZ_4 = TABLE + "_numpezz_4";
 public static final String PREZMED_4 = TABLE + "_prezmed_4";
 public static final String IMPONIB_5 = TABLE + "_imponib_5";
 public static final String IMPOSTA_5 = TABLE + "_imposta_5";
 public static final String IMPOTOT_5 = TABLE + "_impotot_5";
 public static final String QUANTIT_5 = TABLE + "_quantit_5";
 public static final String NUMPEZZ_5 = TABLE + "_numpezz_5";
 public static final String PREZMED_5 = TABLE + "_prezmed_5";
 public static final String IMPONIB_6 = TABLE + "_imponib_6";
 public static final String IMPOSTA_6 = TABLE + "_imposta_6";
 public static final String IMPOTOT_6 = TABLE + "_impotot_6";
 public static final String QUANTIT_6 = TABLE + "_quantit_6";
 public static final String NUMPEZZ_6 = TABLE + "_numpezz_6";
 public static final String PREZMED_6 = TABLE + "_prezmed_6";
 public static final String IMPONIB_7 = TABLE + "_imponib_7";
 public static final String IMPOSTA_7 = TABLE + "_imposta_7";
 public static final String IMPOTOT_7 = TABLE + "_impotot_7";
 public static final String QUANTIT_7 = TABLE + "_quantit_7";
 public static final String NUMPEZZ_7 = TABLE + "_numpezz_7";
 public static final String PREZMED_7 = TABLE + "_prezmed_7";
 public static final String IMPONIB_8 = TABLE + "_imponib_8";
 public static final String IMPOSTA_8 = TABLE + "_imposta_8";
 public static final String IMPOTOT_8 = TABLE + "_impotot_8";
 public static final String QUANTIT_8 = TABLE + "_quantit_8";
 public static final String NUMPEZZ_8 = TABLE + "_numpezz_8";
 public static final String PREZMED_8 = TABLE + "_prezmed_8";
 public static final String IMPONIB_9 = TABLE + "_imponib_9";
 public static final String IMPOSTA_9 = TABLE + "_imposta_9";
 public static final String IMPOTOT_9 = TABLE + "_impotot_9";
 public static final String QUANTIT_9 = TABLE + "_quantit_9";
 public static final String NUMPEZZ_9 = TABLE + "_numpezz_9";
 public static final String PREZMED_9 = TABLE + "_prezmed_9";
 public static final String IMPONIB_10 = TABLE + "_imponib_10";
 public static final String IMPOSTA_10 = TABLE + "_imposta_10";
 public static final String IMPOTOT_10 = TABLE + "_impotot_10";
 public static final String QUANTIT_10 = TABLE + "_quantit_10";
 public static final String NUMPEZZ_10 = TABLE + "_numpezz_10";
 public static final String PREZMED_10 = TABLE + "_prezmed_10";
 public static final String IMPONIB_11 = TABLE + "_imponib_11";
 public static final String IMPOSTA_11 = TABLE + "_imposta_11";
 public static final String IMPOTOT_11 = TABLE + "_impotot_11";
 public static final String QUANTIT_11 = TABLE + "_quantit_11";
 public static final String NUMPEZZ_11 = TABLE + "_numpezz_11";
 public static final String PREZMED_11 = TABLE + "_prezmed_11";
 public static final String IMPONIB_12 = TABLE + "_imponib_12";
 public static final String IMPOSTA_12 = TABLE + "_imposta_12";
 public static final String IMPOTOT_12 = TABLE + "_impotot_12";
 public static final String QUANTIT_12 = TABLE + "_quantit_12";
 public static final String NUMPEZZ_12 = TABLE + "_numpezz_12";
 public static final String PREZMED_12 = TABLE + "_prezmed_12";
 public static final String IMPONIB_13 = TABLE + "_imponib_13";
 public static final String IMPOSTA_13 = TABLE + "_imposta_13";
 public static final String IMPOTOT_13 = TABLE + "_impotot_13";
 public static final String QUANTIT_13 = TABLE + "_quantit_13";
 public static final String NUMPEZZ_13 = TABLE + "_numpezz_13";
 /**
  * Last column of group 13; a new group needs six new constants here and six matching fragments in
  * CREATE_TABLE, in the same place relative to PRIMARY KEY.
  */
 public static final String PREZMED_13 = TABLE + "_prezmed_13";

 /**
  * Lists every constant above with its SQL type; because of IF NOT EXISTS, running it against an
  * existing table changes nothing, so a column added here later does not reach tables already
  * created. Each fragment ends with a comma so that the PRIMARY KEY clause can follow the last
  * column.
  */
 public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
										    + ID + " INT NOT NULL AUTO_INCREMENT, "
										    + USERNAME + " VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
										    + SOGGTYPE + " TINYINT DEFAULT 0, "
										    + SOGGCODE + " INT DEFAULT 0, "
										    + SOGGDESC + " VARCHAR(80) DEFAULT '',"
										    + SOGGZONACODE + " VARCHAR(10) DEFAULT '',"
										    + SOGGGRUPP_1 + " VARCHAR(10) DEFAULT '',"
										    + SOGGGRUPP_2 + " VARCHAR(10) DEFAULT '',"
										    + SOGGCATEG_1 + " VARCHAR(10) DEFAULT '',"
										    + SOGGCATEG_2 + " VARCHAR(10) DEFAULT '',"
										    + SOGGPRV + " VARCHAR(40) DEFAULT '',"
										    + SOGGCOM + " VARCHAR(60) DEFAULT '',"
										    + SOGGREG + " VARCHAR(40) DEFAULT '',"
										    + MESE + " TINYINT DEFAULT 0, "
										    + DESCODE + " VARCHAR(10) DEFAULT '',"
										    + AGECODE + " VARCHAR(10) DEFAULT '',"
										    + PAGCODE + " VARCHAR(10) DEFAULT '',"
										    + IVACODE + " VARCHAR(10) DEFAULT '',"
										    + PROCODE + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " DEFAULT '', "
										    + PRODESC + " VARCHAR(128) DEFAULT '',"
										    + PRODEP + " VARCHAR(10) DEFAULT '', "
										    + PROGRUPPO + " VARCHAR(10) DEFAULT '',"
										    + PROCATEG_1 + " VARCHAR(10) DEFAULT '',"
										    + PROCATEG_2 + " VARCHAR(10) DEFAULT '',"
										    + PROCATEG_3 + " VARCHAR(10) DEFAULT '',"
										    + SALINIZCRED + " DOUBLE DEFAULT 0, "
										    + SALFINECRED + " DOUBLE DEFAULT 0, "
										    + DTFIRSTFATT + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
										    + IMPONIB_1 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_1 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_1 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_1 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_1 + " DOUBLE DEFAULT 0, "
										    + PREZMED_1 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_2 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_2 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_2 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_2 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_2 + " DOUBLE DEFAULT 0, "
										    + PREZMED_2 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_3 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_3 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_3 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_3 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_3 + " DOUBLE DEFAULT 0, "
										    + PREZMED_3 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_4 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_4 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_4 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_4 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_4 + " DOUBLE DEFAULT 0, "
										    + PREZMED_4 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_5 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_5 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_5 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_5 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_5 + " DOUBLE DEFAULT 0, "
										    + PREZMED_5 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_6 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_6 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_6 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_6 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_6 + " DOUBLE DEFAULT 0, "
										    + PREZMED_6 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_7 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_7 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_7 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_7 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_7 + " DOUBLE DEFAULT 0, "
										    + PREZMED_7 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_8 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_8 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_8 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_8 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_8 + " DOUBLE DEFAULT 0, "
										    + PREZMED_8 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_9 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_9 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_9 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_9 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_9 + " DOUBLE DEFAULT 0, "
										    + PREZMED_9 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_10 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_10 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_10 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_10 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_10 + " DOUBLE DEFAULT 0, "
										    + PREZMED_10 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_11 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_11 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_11 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_11 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_11 + " DOUBLE DEFAULT 0, "
										    + PREZMED_11 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_12 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_12 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_12 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_12 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_12 + " DOUBLE DEFAULT 0, "
										    + PREZMED_12 + " DOUBLE DEFAULT 0, "
										    + IMPONIB_13 + " DOUBLE DEFAULT 0, "
										    + IMPOSTA_13 + " DOUBLE DEFAULT 0, "
										    + IMPOTOT_13 + " DOUBLE DEFAULT 0, "
										    + QUANTIT_13 + " DOUBLE DEFAULT 0, "
										    + NUMPEZZ_13 + " DOUBLE DEFAULT 0, "
										    + PREZMED_13 + " DOUBLE DEFAULT 0, "
										    + "PRIMARY KEY (" + ID +")"
										  + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
 
 /**
  * Composite index in the order username, soggtype, soggcode, so queries filtering on username
  * alone, as findrecord does, can use it. Unlike CREATE_TABLE it has no existence guard, so it is
  * meant for a table that does not yet have this index.
  */
 public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX " + TABLE + "_ric1 ("
										   + USERNAME + ","
										   + SOGGTYPE + ","
										   + SOGGCODE
										   + ")";
 
 // preparazione query di ricerca sulla tabella 
 
 public static ResultSet findrecord(Connection conn, String username)
 {
  // Starts as null so that every exit path that does not reach a matching row returns null.
  ResultSet rs;
  rs = null;

  try
  {
   // A null or closed connection gives null, the same result as finding no rows, so callers cannot
   // tell the two apart.
   if (conn == null || conn.isClosed())
	return null;
   
   // Each condition is added with an @AND marker; the first marker then becomes WHERE and any
   // others AND. For example " @AND fatturato_username = ?" becomes " WHERE fatturato_username =
   // ?", while an empty string stays empty and the query reads the whole table.
   String where = "";

   // A null username adds no condition, so every row of the table is selected.
   if (username != null)
	where += " @AND " + USERNAME + " = ?";

   // preparazione query
   where = where.replaceFirst("@AND","WHERE");
   where = where.replaceAll("@AND","AND");

   // No ORDER BY, so the order of the returned rows is left to the database.
   String query = "SELECT * FROM " + TABLE + where;

   // A scrollable cursor is required because rs.first() is called below; JDBC does not allow
   // first() on a forward-only result set.
   PreparedStatement ps = conn.prepareStatement
						  (query,
						   ResultSet.TYPE_SCROLL_INSENSITIVE,
						   ResultSet.CONCUR_READ_ONLY
						  );
   // assegnazione valori chiave
   int x=1;

   // Placeholders are bound in the same order they were appended to the WHERE string, with x
   // starting at JDBC's first parameter index 1 and moving forward after each bind.
   if (username != null)
  	ps.setString(x++, username);

   // ricerca record
   rs = ps.executeQuery();
       
   // se lo trova torna il ResultSet, altrimenti torna null
   if (rs.first())
	return rs;
   else
   {
    // The statement is closed only when no row was found. On success it stays open because closing
    // a Statement also closes its ResultSet, so the caller must close the returned result set.
    ps.close();
    return null;
   }
  }
  
  catch (SQLException err)
  {
   // SQL errors are not reported; the caller receives null exactly as for an empty result.
   return null;
  }
 }

}
