/*
 * Describes the cmztravi table, one row per traversa code holding up to twenty commessa codes in
 * fixed columns plus a description and a note. findrecord fetches the row for a code as a result
 * set already on its first row, or null, and lista opens Popup_Lista over the table sorted by
 * code.
 */
package program.commzinc.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Cmztravi {

   /**
    * Not final, so the owning database can be reassigned at run time; it starts as Database.DBAZI.
    */
   public static int DB_TYPE = Database.DBAZI;

   public static final String TABLE      = "cmztravi";

   public static final String TRAVCODE   = TABLE+"_travcode";          // Codice traversa
   public static final String TRAVDESC   = TABLE+"_travdesc";          // Descrizione traversa
   /**
    * The commessa codes sit in twenty numbered columns rather than in a child table, so a traversa
    * holds at most NUMCOMM codes and an unused slot keeps the empty-string default.
    */
   public static final String CODCOMM_1  = TABLE+"_codcomm_1";         // Codici commessa
   public static final String CODCOMM_2  = TABLE+"_codcomm_2";
   public static final String CODCOMM_3  = TABLE+"_codcomm_3";
   public static final String CODCOMM_4  = TABLE+"_codcomm_4";
   public static final String CODCOMM_5  = TABLE+"_codcomm_5";
   public static final String CODCOMM_6  = TABLE+"_codcomm_6";
   public static final String CODCOMM_7  = TABLE+"_codcomm_7";
   public static final String CODCOMM_8  = TABLE+"_codcomm_8";
   public static final String CODCOMM_9  = TABLE+"_codcomm_9";
   public static final String CODCOMM_10 = TABLE+"_codcomm_10";
   public static final String CODCOMM_11 = TABLE+"_codcomm_11";
   public static final String CODCOMM_12 = TABLE+"_codcomm_12";
   public static final String CODCOMM_13 = TABLE+"_codcomm_13";
   public static final String CODCOMM_14 = TABLE+"_codcomm_14";
   public static final String CODCOMM_15 = TABLE+"_codcomm_15";
   public static final String CODCOMM_16 = TABLE+"_codcomm_16";
   public static final String CODCOMM_17 = TABLE+"_codcomm_17";
   public static final String CODCOMM_18 = TABLE+"_codcomm_18";
   public static final String CODCOMM_19 = TABLE+"_codcomm_19";
   public static final String CODCOMM_20 = TABLE+"_codcomm_20";
   
   public static final String NOTE       = TABLE+"_note";              // Note
   
   /**
    * Equals the number of CODCOMM_n constants and columns in CREATE_TABLE; the count and the
    * columns have to change together.
    */
   public static final int   NUMCOMM = 20;                             // Numero commesse prelevabili

   /**
    * TRAVCODE is the primary key, so each traversa code appears in at most one row, and IF NOT
    * EXISTS makes repeated runs harmless.
    */
   public static final String   CREATE_TABLE
   = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
   + TRAVCODE                   + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
   + TRAVDESC                   + " VARCHAR(1024) DEFAULT '', "
   + CODCOMM_1                  + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_2                  + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_3                  + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_4                  + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_5                  + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_6                  + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_7                  + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_8                  + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_9                  + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_10                 + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_11                 + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_12                 + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_13                 + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_14                 + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_15                 + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_16                 + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_17                 + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_18                 + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_19                 + " VARCHAR(10) DEFAULT '', "
   + CODCOMM_20                 + " VARCHAR(10) DEFAULT '', "
   + NOTE                       + " VARCHAR(1024) DEFAULT '', "
   + "PRIMARY KEY (" + TRAVCODE + ")"
   + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

   /**
    * No secondary index is declared here; the only key is the primary key on TRAVCODE.
    */
   public static final String   CREATE_INDEX = Globs.DEF_STRING;

   /***********************************************************************/
   public static ResultSet findrecord(Connection conn, String travcode) {

      // Works like Cmztes.findrecord: it returns null for a null or closed connection, for no
      // matching row or for an SQLException, and a null travcode selects the whole table and
      // returns its first row.
      ResultSet rs = null;

      try {
         if ((conn == null) || conn.isClosed())
            return null;

         // The first @AND marker becomes WHERE and any later ones AND, so " @AND cmztravi_travcode
         // = ?" turns into " WHERE cmztravi_travcode = ?".
         String where = "";

         // travcode
         if (travcode != null)
            where += " @AND " + TRAVCODE + " = ?";

         where = where.replaceFirst("@AND", "WHERE");
         where = where.replaceAll("@AND", "AND");

         String query = "SELECT * FROM " + TABLE + where;
         PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

         int x = 1;
         
         if (travcode != null)
            ps.setString(x++, travcode);

         rs = ps.executeQuery();
         // first() moves the cursor onto the matching row, so callers read columns directly
         // without calling next().
         if (rs == null || !rs.first()) return null;

         return rs;

      } catch (SQLException err) {
         return null;
      }
   }

   /*********************************************************************/
   public static HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp) {

      // A caller's ListParams is changed in place: TITOLO may be replaced and ORDERBY is always
      // overwritten, so any sort order the caller set gives way to ordering by TRAVCODE; no WHERE
      // condition is added.
      if (lp == null)
         lp = new ListParams(TABLE);

      if (titolo != null)
         lp.TITOLO = titolo;

      // ORDER BY

      lp.ORDERBY = " ORDER BY " + TRAVCODE;

      /* --------------------------------------------------------------- */

      return Popup_Lista.showDialog(conn, progname, TABLE, lp);

   }

}
