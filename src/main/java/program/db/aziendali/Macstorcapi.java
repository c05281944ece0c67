/*
 * Defines macstorcapi, whose rows are keyed by species, capo code, year, internal number, change
 * date and a progressive number, with a location code as the only other column. findrecord filters
 * on any subset of the six key columns and returns a cursor ordered by change date.
 * getLastNumProgr reuses findrecord to scan every row of one capo and return the highest
 * progressive. lista shows the rows in a Popup_Lista dialog, newest first.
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

public class Macstorcapi {

    public static int DB_TYPE = Database.DBAZI;  
    
    public static final String TABLE                 = "macstorcapi";
    public static final String SPECIE                = "macstorcapi_specie";
    public static final String CODCAPO               = "macstorcapi_codcapo";
    public static final String ANNO                  = "macstorcapi_anno";
    public static final String NUMINT                = "macstorcapi_numint";
    public static final String DTMODIF               = "macstorcapi_dtmodif";
    public static final String NUMPROGR              = "macstorcapi_numprogr";
    public static final String LOCSTAZ               = "macstorcapi_locstaz";  
    
    public static final int MAXDAYS_BOV              = 280; 
    
    /**
     * All six primary key columns are NOT NULL, and DTMODIF defaults to Globs.DEF_DATE. One capo
     * on one date can hold several rows that differ only by NUMPROGR.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" (" +
                                              SPECIE      + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
                                              CODCAPO      + " VARCHAR(25) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
                                              ANNO         + " VARCHAR(4) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
                                              NUMINT       + " INT NOT NULL DEFAULT 0, " +
                                              DTMODIF      + " DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', " + 
                                              NUMPROGR     + " INT NOT NULL DEFAULT 0, " + 
                                              LOCSTAZ      + " VARCHAR(10) DEFAULT '', " +                                                                                          
                                              "PRIMARY KEY ("+SPECIE+","+CODCAPO+","+ANNO+","+NUMINT+","+DTMODIF+","+NUMPROGR+")" +
                                              ") ENGINE = "+Database.DB_ENGINE_INNODB+
                                              " DEFAULT CHARSET="+Database.DB_CHARSET+
                                              " COLLATE="+Database.DB_COLLATE_CI+";";   
    
    /**
     * Adds only a LOCSTAZ index. Lookups by key columns use the primary key, whose leftmost four
     * columns are exactly what getLastNumProgr filters on.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "+
                                              "ADD INDEX "+LOCSTAZ+" ("+LOCSTAZ+")";                                                                          


    /**
     * Null arguments drop their filter. dtmodif is bound as a string and left to the database to
     * compare with the DATE column. Returns the first row or null, like the other findrecord
     * methods.
     */
    public static ResultSet findrecord(Connection conn, String specie, String codcapo, String anno, Integer numint, String dtmodif, Integer numprogr)  {
          
     ResultSet rs = null;
     try {
            if (conn == null || conn.isClosed()) return null;
          
            String where = "";
            if (specie != null) where += " @AND "+Macstorcapi.SPECIE+" = ?";
            if (codcapo != null) where += " @AND "+Macstorcapi.CODCAPO+" = ?";
            if (anno != null) where += " @AND "+Macstorcapi.ANNO+" = ?";
            if (numint != null) where += " @AND "+Macstorcapi.NUMINT+" = ?";
            if (dtmodif != null) where += " @AND "+Macstorcapi.DTMODIF+" = ?";
            if (numprogr != null) where += " @AND "+Macstorcapi.NUMPROGR+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            // costruisco la query
            String query = "SELECT * FROM "+Macstorcapi.TABLE+where+" ORDER BY "+Macstorcapi.DTMODIF;
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);         
            // Bindings must keep the order of the filters above. With specie and numint given, the
            // clause is " WHERE macstorcapi_specie = ? AND macstorcapi_numint = ?", and x binds
            // them at 1 and 2.
            int x = 1;
            if (specie != null) ps.setString(x++, specie);
            if (codcapo != null) ps.setString(x++, codcapo);
            if (anno != null) ps.setString(x++, anno);
            if (numint != null) ps.setInt(x++, numint);
            if (dtmodif != null) ps.setString(x++, dtmodif);
            if (numprogr != null) ps.setInt(x++, numprogr);
            // eseguo
            rs = ps.executeQuery();
            // The cursor is returned unmoved on its first row; getLastNumProgr relies on this by
            // reading the current row before its first next().
            if (rs.first()) return rs;
          
      } catch (SQLException err)  {
          return null;
     }
     
     return null;
    }    
    
    /**
     * Returns the largest NUMPROGR among matching rows across all dates. It returns 0 when nothing
     * matches or the connection is null or closed. For example, stored progressives 1, 3 and 2
     * give 3.
     */
    public static int getLastNumProgr(Connection conn, String specie, String codcapo, String anno, Integer numint)  {
          
     ResultSet rs = null;
     int maxnumprogr = 0;
     try {
            if (conn == null || conn.isClosed()) return 0;
          
            // dtmodif and numprogr are passed as null, so every date and progressive for the capo
            // is scanned.
            rs = findrecord(conn, specie, codcapo, anno, numint, null, null);
            if (rs != null) {
              // Un capo puo' avere piu' Macstorcapi. Trovo l'ultimo progressivo
              while (!rs.isAfterLast()) {
                if(rs.getInt(NUMPROGR) > maxnumprogr){
                  maxnumprogr = rs.getInt(NUMPROGR);
                }
                rs.next(); 
              }
            } // not null
              
      } catch (SQLException err)  {
          // The error goes to Globs.gest_errore, and the maximum found so far is still returned.
          Globs.gest_errore(null, err, true, false);
     }
     finally { if (rs != null) try { rs.close(); } catch (SQLException e) { e.printStackTrace(); } } 
     
     return maxnumprogr;
    }
    
    public static HashMap <String,String> lista(Connection conn, String progname, String titolo, String specie, String codcapo, String anno, Integer numint, ListParams lp)  {

      if (lp == null)  {
        lp = new ListParams(TABLE);
      }  
      
      if (titolo != null) lp.TITOLO = titolo;     
      
      // i valori vengono inseriti in letterali SQL: backslash e apici vanno raddoppiati
      if (specie != null && !specie.isEmpty()) lp.WHERE += " @AND "+Macstorcapi.SPECIE+" = '"+specie.replace("\\", "\\\\").replace("'", "''")+"'";
      if (codcapo != null) lp.WHERE += " @AND "+Macstorcapi.CODCAPO+" = '"+codcapo.replace("\\", "\\\\").replace("'", "''")+"'";
      if (anno != null && !anno.isEmpty()) lp.WHERE += " @AND "+Macstorcapi.ANNO+" = '"+anno.replace("\\", "\\\\").replace("'", "''")+"'";
      if (numint != null) lp.WHERE += " @AND "+Macstorcapi.NUMINT+" = '"+numint+"'";
      // Overwrites any ORDERBY in lp: newest change date first, with ties ordered by descending
      // capo code.
      lp.ORDERBY = " ORDER BY "+Macstorcapi.DTMODIF+" DESC, "+Macstorcapi.CODCAPO+" DESC";
      // Lista Dialog con la descrizione
      return Popup_Lista.showDialog(conn, progname, TABLE, lp);
   }  

}
