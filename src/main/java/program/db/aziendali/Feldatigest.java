/*
 * Defines a table of reference values keyed by a progressive id together with a data-type code,
 * each row holding one text, one number and one date, plus two ways to read it. findrecord returns
 * rows for one code, or all rows, ordered by code, and reports SQL errors through Globs. lista
 * opens a list dialog over the table, optionally restricted to one value of the TYPE column.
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

public class Feldatigest {
 public static int DB_TYPE = Database.DBAZI;
 
 public static final String TABLE = "feldatigest";

 public static final String IDPROGR = TABLE + "_idprogr";
 public static final String TIPODATO = TABLE + "_tipodato";
 public static final String TYPE = TABLE + "_type";
 public static final String RIFERTESTO = TABLE + "_rifertesto";
 public static final String RIFERNUMER = TABLE + "_rifernumer";
 public static final String RIFERDATA = TABLE + "_riferdata";
 
 /**
  * The primary key pairs the auto-increment column with TIPODATO, so the same TIPODATO value can
  * appear on many rows.
  */
 public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
										    + IDPROGR + " INT NOT NULL AUTO_INCREMENT, "
										    + TIPODATO + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
										    + TYPE + " TINYINT DEFAULT 0, "
										    + RIFERTESTO + " VARCHAR(100) DEFAULT '', "
										    + RIFERNUMER + " DOUBLE DEFAULT 0, "
										    + RIFERDATA + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
										    + "PRIMARY KEY (" + IDPROGR + "," + TIPODATO + ")"
										  + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
 
 /**
  * The index on TYPE supports the filter that lista adds when a type is given.
  */
 public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX " + TABLE + "_type (" + TYPE + ")";

 // valori del campo TYPE
 
 public static final int TYPE_ALTRIDAT = 0;
 /**
  * TYPE holds one of these two codes, and lista compares TYPE against the integer it receives.
  */
 public static final int TYPE_RIFERAMM = 1;
 
 public static ResultSet findrecord(Connection conn, String tipodato)
 {
  ResultSet rs;
  rs = null;

  try
  {
   if (conn == null || conn.isClosed())
	return null;
   
   String where = "";

   if (tipodato != null)
	where += " @AND " + TIPODATO + " = ?";

   // preparazione query
   where = where.replaceFirst("@AND","WHERE");
   where = where.replaceAll("@AND","AND");
   
   // With a TIPODATO filter every row has the same code, so the ORDER BY only sets the order when
   // all rows are read.
   String query = "SELECT * FROM " + TABLE + where + " ORDER BY " + TIPODATO;

   PreparedStatement ps = conn.prepareStatement
						  (query,
						   ResultSet.TYPE_SCROLL_INSENSITIVE,
						   ResultSet.CONCUR_READ_ONLY
						  );
   // assegnazione valori chiave
   int x=1;

   if (tipodato != null)
  	ps.setString(x++, tipodato);
   
   // ricerca record
   rs = ps.executeQuery();

   // se lo trova torna il ResultSet, altrimenti torna null
   if (rs.first())
	return rs;
   else
    return null;
  }
  
  catch (SQLException e)
  {
   // Unlike the no-row path, SQL errors are passed to Globs.gest_errore before null is returned.
   Globs.gest_errore(null, e, true, false);   
   return null;
  }
 }
 
 // popup lista record 
 
 public static HashMap<String, String> lista(Connection conn, String progname, String titolo, Integer type, ListParams lp)
 {
  // A missing ListParams is created for this table; a ListParams passed in by the caller is
  // modified in place.
  if (lp == null)
   lp = new ListParams(TABLE);

  if (titolo != null)
   lp.TITOLO = titolo;
  
  // Overwrites any WHERE already in lp, writing the integer straight into the text with the same
  // @AND marker form that findrecord uses.
  if (type != null)
   lp.WHERE = " @AND " + TYPE + " = " + type;
     
  return Popup_Lista.showDialog(conn, progname, TABLE, lp);  
  
 }

}
