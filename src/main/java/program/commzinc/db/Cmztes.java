/*
 * Describes the cmztes table, one row per commessa keyed by its code, as column-name constants
 * built from the table name plus MySQL-style DDL for the table and its indexes. findrecord runs a
 * parameterised SELECT on the given connection and returns a result set already on its first row,
 * or null. lista adds code and date filters to a ListParams, opens Popup_Lista on this table and
 * returns the map that dialog gives back. Both helpers build conditions with the same @AND marker
 * prefix.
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

public class Cmztes {

   /**
    * Not final, so the database this table belongs to can be reassigned at run time; it starts as
    * Database.DBAZI.
    */
   public static int DB_TYPE = Database.DBAZI;

   public static final String TABLE                   = "cmztes";

   /**
    * Every column name carries the table name as prefix, so COMMCODE is "cmztes_commcode", and
    * rows from SELECT * are read through these constants.
    */
   public static final String COMMCODE                = TABLE+"_commcode";                // Codice commessa
   public static final String COMMDATE                = TABLE+"_commdate";                // Data registrazione commessa
   public static final String COMMIDXORD              = TABLE+"_commidxord";              // Indice ordine
   public static final String CLIFORCODE              = TABLE+"_cliforcode";              // Cliente
   public static final String CLIFORDESC              = TABLE+"_clifordesc";              // Descrizione cliente
   public static final String LAVGRPCODE              = TABLE+"_lavgrpcode";              // Codice gruppo lavorazioni
   public static final String DATEINIZPREV            = TABLE+"_dateinizprev";            // Data inizio preventiva
   public static final String DATECONSPREV            = TABLE+"_dateconsprev";            // Data consegna preventiva
   public static final String DATERITMERCE            = TABLE+"_dateritmerce";            // Data ritiro merce
   public static final String FLAGPRIGIORN            = TABLE+"_flagprigiorn";            // Giornaliera prioritaria
   public static final String DATEINIZLAV             = TABLE+"_dateinizlav";             // Data inizio lavorazione
   public static final String DATEFINELAV             = TABLE+"_datefinelav";             // Data fine lavorazione

   public static final String NUMPEZZI                = TABLE+"_numpezzi";                // Numero pezzi da lavorare
   public static final String PESOINIZ                = TABLE+"_pesoiniz";                // Peso iniziale
   public static final String PESOFINE                = TABLE+"_pesofine";                // Peso finale

   public static final String GIROTYPE                = TABLE+"_girotype";                // Tipo giro di zincatura (commessa singola/multipla)
   public static final String GIROZONA               = TABLE+"_girozona";                // Zona giro di zincatura
   public static final String GIROINDEX              = TABLE+"_giroindex";               // Indice progressivo calcolo tempo impianto

   public static final String FATTDATE               = TABLE+"_fattdate";                // Data fattura commessa
   public static final String FATTNUM                = TABLE+"_fattnum";                 // Numero fattura commessa

   public static final String PREZUNIT                = TABLE+"_prezunit";                // Prezzo unitario di zincatura
   public static final String METRIQUADRI             = TABLE+"_metriquadri";             // Metri quadrati di superficie totale di zincatura
   public static final String PAGAMENTO               = TABLE+"_pagamento";               // Pagamento di zincatura

   public static final String NOTEGEN                 = TABLE+"_notegen";                 // Note commessa
   public static final String NOTELAV                 = TABLE+"_notelav";                 // Note lavorazione

   public static final String UTREGCOMM               = TABLE+"_utregcomm";               // Utente registrazione commessa
   public static final String DTREGCOMM               = TABLE+"_dtregcomm";               // Data/ora registrazione commessa
   public static final String UTAGGCOMM               = TABLE+"_utaggcomm";               // Utente aggiornamento commessa
   public static final String DTAGGCOMM               = TABLE+"_dtaggcomm";               // Data/ora aggiornamento commessa

   /* ------------------- Costanti tipo giro --------------------------- */

   public static final int    GIROTYPE_NORM           = 0;
   public static final int    GIROTYPE_MULTI          = 1; 

   /* ----------------- Costanti stato commessa ------------------------ */

   public static final int STATOCOMM_NOINLAV          = 0; // Commessa non in lavorazione
   public static final int STATOCOMM_INIZLAV          = 1; // Commessa in lavorazione
   public static final int STATOCOMM_FINELAV          = 2; // Commessa finita di lavorare
   public static final int STATOCOMM_CONSEGN          = 3; // Commessa consegnata

   /**
    * Dates default to Globs.DEF_DATE and timestamps to Globs.DEF_DATETIME rather than NULL,
    * COMMCODE is the primary key so each code appears in at most one row, and IF NOT EXISTS makes
    * running the statement again harmless.
    */
   public static final String   CREATE_TABLE
   = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
   + COMMCODE                   + " VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
   + COMMDATE                   + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
   + COMMIDXORD                 + " INT DEFAULT 0, "
   + CLIFORCODE                 + " INT NOT NULL DEFAULT 0, "
   + CLIFORDESC                 + " VARCHAR(80) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
   + LAVGRPCODE                 + " VARCHAR(10) DEFAULT '',"
   + DATEINIZPREV               + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
   + DATECONSPREV               + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
   + DATERITMERCE               + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
   + FLAGPRIGIORN               + " BOOL NOT NULL DEFAULT 0, "
   + DATEINIZLAV                + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
   + DATEFINELAV                + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
   + NUMPEZZI                   + " DOUBLE DEFAULT 0, "
   + PESOINIZ                   + " DOUBLE DEFAULT 0, "
   + PESOFINE                   + " DOUBLE DEFAULT 0, "
   + GIROTYPE                   + " TINYINT DEFAULT 0, "
   + GIROZONA                   + " VARCHAR(10) DEFAULT '',"
   + GIROINDEX                  + " INT DEFAULT 0, "
   + FATTDATE                   + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
   + FATTNUM                    + " VARCHAR(30) DEFAULT '',"
   + PREZUNIT                   + " DOUBLE DEFAULT 0, "
   + METRIQUADRI                + " DOUBLE DEFAULT 0, "
   + PAGAMENTO                  + " TINYINT DEFAULT 0, "
   + NOTEGEN                    + " VARCHAR(1024) DEFAULT '', "
   + NOTELAV                    + " VARCHAR(1024) DEFAULT '', "
   + UTREGCOMM                  + " VARCHAR(40) DEFAULT '', "
   + DTREGCOMM                  + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
   + UTAGGCOMM                  + " VARCHAR(40) DEFAULT '', "
   + DTAGGCOMM                  + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
   + "PRIMARY KEY (" + COMMCODE + ")"
   + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

/**
 * Each index is named after the column it covers, so on MySQL running this ALTER a second time
 * fails with a duplicate key name error.
 */
public static final String   CREATE_INDEX
= "ALTER TABLE " + TABLE
  + " ADD INDEX " + CLIFORCODE + " (" + CLIFORCODE + ")"
  + ",  ADD INDEX " + LAVGRPCODE + " (" + LAVGRPCODE + ")"
  + ",  ADD INDEX " + DATEINIZPREV + " (" + DATEINIZPREV + ")";

   /***********************************************************************/
   public static ResultSet findrecord(Connection conn, String commcode) {

      // Returns a scrollable, read-only result set positioned on its first row, or null when the
      // connection is null or closed, no row matches, or SQL fails. With a null commcode no WHERE
      // is added and the first row of the whole table comes back. The statement behind a returned
      // result set is left open, because closing it would close the result set too.
      ResultSet rs = null;
      PreparedStatement ps = null;

      try {
         if ((conn == null) || conn.isClosed())
            return null;

         // Each condition is appended as " @AND col = ?"; the first marker then becomes WHERE and
         // any later ones AND, so " @AND cmztes_commcode = ?" turns into " WHERE cmztes_commcode =
         // ?", and an empty string stays empty.
         String where = "";

         // commcode
         if (commcode != null)
            where += " @AND " + COMMCODE + " = ?";

         where = where.replaceFirst("@AND", "WHERE");
         where = where.replaceAll("@AND", "AND");

         String query = "SELECT * FROM " + TABLE + where;
         ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

         // The parameter index advances in the same order the conditions were appended, so
         // placeholders and values stay paired.
         int x = 1;
         
         if (commcode != null)
            ps.setString(x++, commcode);

         rs = ps.executeQuery();
         // first() both tests for a row and moves the cursor onto it, so callers can read columns
         // straight away without calling next(). On no match the statement is closed here because
         // the caller receives nothing to close.
         if (rs == null || !rs.first()) {
            ps.close();
            return null;
         }

         return rs;

      } catch (SQLException err) {
         // On SQL failure the statement, if it was created, is closed and any error from that
         // close is swallowed, so the caller only ever sees null.
         if (ps != null) {
            try {
               ps.close();
            } catch (SQLException e) {
            }
         }
         return null;
      }
   }

   /*********************************************************************/
   public static HashMap<String,String> lista(Connection conn, String progname, String titolo, String commcode,
                                              String commdate, ListParams lp) {

      // A caller-supplied ListParams is changed in place: TITOLO may be replaced and conditions
      // are appended to WHERE, so passing the same object twice stacks the filters.
      if (lp == null)
         lp = new ListParams(TABLE);

      // The code filter is written as a quoted literal, not a placeholder: backslashes and single
      // quotes are each doubled, so AB'C becomes 'AB''C'. The date filter is added only when
      // Globs.checkNullEmptyDate returns false, and the value is converted by Globs.convdate into
      // Globs.DATE_DBS form before quoting. Both conditions keep their @AND marker in lp.WHERE as
      // handed to Popup_Lista.showDialog.
      if (titolo != null)
         lp.TITOLO = titolo;

      /* -------------------------- Condizione di WHERE --------------- */

      // commcode (quoted literal, escaped)

      if (!Globs.checkNullEmpty(commcode))
          lp.WHERE += " @AND " + COMMCODE + " = '" + commcode.replace("\\", "\\\\").replace("'", "''") + "'";
      
      // commdate

      if (!Globs.checkNullEmptyDate(commdate))
          lp.WHERE += " @AND " + COMMDATE + " = '" + 
                      Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, commdate) + "'";

      /* --------------------------------------------------------------- */

      return Popup_Lista.showDialog(conn, progname, TABLE, lp);

   }
}
