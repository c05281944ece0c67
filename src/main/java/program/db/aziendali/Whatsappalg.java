/*
 * Describes the whatsappalg table, which stores one binary payload per auto-increment id in a
 * MEDIUMBLOB column, with SQL text to create the table and an index. findrecord builds a SELECT
 * filtered on the id when one is given. It returns the result set on its first row, or null when
 * nothing matches, the connection is unusable or an SQLException occurs.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;

/**
 * WHATSAPP ARRIVI-PARTENZE ALLEGATI STRUCTURE
 */
public class Whatsappalg {
    
    // ESTERNI
    public static int          DB_TYPE             = Database.DBAZI;
    
    // TABELLA MYSQL
    public static final String TABLE               = "whatsappalg";
    // CAMPI TABELLA
    public static final String ID                  = "whatsappalg_id";
    /**
     * A MEDIUMBLOB column holds up to 2^24-1 bytes, about 16 MB, per row.
     */
    public static final String ALLEGFILE           = "whatsappalg_allegfile";
    
    // SQL CREAZIONE TABLE & INDEX
    public static final String CREATE_TABLE 
            = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + ID + " INT NOT NULL AUTO_INCREMENT, "
            + ALLEGFILE + " MEDIUMBLOB, "
            + "PRIMARY KEY (" + ID + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    /**
     * Adds the index whatsappalg_keys on ID, which is also the primary key; it must run after
     * CREATE_TABLE.
     */
    public static final String CREATE_INDEX
            = "ALTER TABLE " + TABLE
            + " ADD INDEX " + TABLE + "_keys (" + ID + ")";

    /*****************************************************************************************************************
       ______  _           _ _   _                               _
      |  ____|(_)         | | | (_)                             | |      
      | |__    _  _ __   __| | | _  _ __    ___  ___   ___  _ __| |  ___ 
      |  __|  | || '_ \ / _` | | || '__|  / _ \/ __| / _ \| '__| | / __|
      | |     | || | | || (_| | | || |    |  __/ (__ | (_) | |  | || (__ 
      |_|     |_||_| |_| \__,_| |_||_|     \___|\___| \___/|_|  |_| \___|
                                                                          
    ****************************************************************************************************************/
    /**
     * FIND RECORD by id_autoinc
     * @param conn
     * @param id
     * @return 
     */
    public static java.sql.ResultSet findrecord(Connection conn, Integer id){
        java.sql.ResultSet rs = null;
        try{
            if(conn == null || conn.isClosed()) return null;
            String where = "";
            // With a null id no WHERE is added, and the first row of the whole table is returned.
            // Otherwise, for example, id 7 gives " WHERE whatsappalg_id = ?" bound to 7.
            if(id != null) where += " @AND " + ID + " = ?";

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            String query = "SELECT * FROM " + TABLE + where;
            java.sql.PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if(id != null) ps.setInt(x++, id);
            rs = ps.executeQuery();
            // The returned result set stays open for the caller, who reads ALLEGFILE from the
            // current row and closes it.
            if(rs.first()) return rs;             
        }catch(SQLException err){ return null; }     
        return null;
    }
   
    
}
