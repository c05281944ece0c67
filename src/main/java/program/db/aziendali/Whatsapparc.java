/*
 * Describes the whatsapparc table of message records. Each row holds sender and recipient numbers,
 * a user, a send time, text, five attachment id and name pairs, a service key and a
 * customer/supplier type and code; the class also gives the SQL to create and index the table.
 * findrecord filters on any non-null mix of id, sender, recipient and user through a parameterized
 * SELECT and returns the result set on its first match, or null. lista sets a title on a
 * ListParams and opens Popup_Lista.showDialog on the table, returning the resulting map.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * WHATSAPP ARRIVI-PARTENZE STRUCTURE
 */
public class Whatsapparc {
    
    /**
     * The database the table belongs to, taken from Database.DBAZI; it is a mutable static, not a
     * final constant.
     */
    public static int      DB_TYPE   = Database.DBAZI;
    
    // TABELLA MYSQL
    public static final String TABLE           = "whatsapparc";
    // CAMPI TABELLA
    public static final String ID              = "whatsapparc_id";
    public static final String NUMMITT         = "whatsapparc_nummitt";
    public static final String NUMDEST         = "whatsapparc_numdest";
    public static final String UTENTE          = "whatsapparc_utente";
    /**
     * A NOT NULL DATETIME column whose default is Globs.DEF_DATETIME, so a row inserted without a
     * time still gets a value.
     */
    public static final String DTSEND          = "whatsapparc_dtsend";
    public static final String TESTO           = "whatsapparc_testo";
    /**
     * The table has exactly five attachment slots, each an INT id defaulting to 0 and a
     * VARCHAR(256) name defaulting to an empty string.
     */
    public static final String ALLEGID_1       = "whatsapparc_allegid_1";  
    public static final String ALLEGNAME_1     = "whatsapparc_allegname_1";  
    public static final String ALLEGID_2       = "whatsapparc_allegid_2";  
    public static final String ALLEGNAME_2     = "whatsapparc_allegname_2";  
    public static final String ALLEGID_3       = "whatsapparc_allegid_3";  
    public static final String ALLEGNAME_3     = "whatsapparc_allegname_3";  
    public static final String ALLEGID_4       = "whatsapparc_allegid_4";  
    public static final String ALLEGNAME_4     = "whatsapparc_allegname_4";  
    public static final String ALLEGID_5       = "whatsapparc_allegid_5";  
    public static final String ALLEGNAME_5     = "whatsapparc_allegname_5";  
    /**
     * A text key of up to 100 characters, empty by default.
     */
    public static final String SERVKEYMEX     = "whatsapparc_servkeymex";
    /**
     * A TINYINT type and an INT code, both defaulting to 0.
     */
    public static final String CLIFORTYPE     = "whatsapparc_clifortype";
    public static final String CLIFORCODE     = "whatsapparc_cliforcode";
    
    // SQL CREAZIONE TABLE & INDEX
    public static final String CREATE_TABLE 
            = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + ID + " INT NOT NULL AUTO_INCREMENT, "
            + NUMMITT + " VARCHAR(60) COLLATE "  + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + NUMDEST + " VARCHAR(60) COLLATE "  + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + UTENTE + " VARCHAR(40) COLLATE "  + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + DTSEND + " DATETIME NOT NULL DEFAULT '" + Globs.DEF_DATETIME + "', "
            + TESTO + " VARCHAR(2048) DEFAULT '', "
            + ALLEGID_1 + " INT DEFAULT 0, "
            + ALLEGNAME_1 + " VARCHAR(256) DEFAULT '', "
            + ALLEGID_2 + " INT DEFAULT 0, "
            + ALLEGNAME_2 + " VARCHAR(256) DEFAULT '', "  
            + ALLEGID_3 + " INT DEFAULT 0, "
            + ALLEGNAME_3 + " VARCHAR(256) DEFAULT '', " 
            + ALLEGID_4 + " INT DEFAULT 0, "
            + ALLEGNAME_4 + " VARCHAR(256) DEFAULT '', "   
            + ALLEGID_5 + " INT DEFAULT 0, "
            + ALLEGNAME_5 + " VARCHAR(256) DEFAULT '', " 
            + SERVKEYMEX + " VARCHAR(100) DEFAULT '', "
            + CLIFORTYPE + " TINYINT DEFAULT 0, "
            + CLIFORCODE + " INT DEFAULT 0, "
            + "PRIMARY KEY (" + ID + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    /**
     * Indexes the three text columns that findrecord can filter on besides ID, which is already
     * the primary key; it must run after CREATE_TABLE.
     */
    public static final String CREATE_INDEX
            = "ALTER TABLE " + TABLE
            + " ADD INDEX " + NUMMITT + " (" + NUMMITT + "),"
            + " ADD INDEX " + NUMDEST + " (" + NUMDEST + "),"
            + " ADD INDEX " + UTENTE + " (" + UTENTE + ")";

    /*****************************************************************************************************************
       ______  _           _ _   _                               _
      |  ____|(_)         | | | (_)                             | |      
      | |__    _  _ __   __| | | _  _ __    ___  ___   ___  _ __| |  ___ 
      |  __|  | || '_ \ / _` | | || '__|  / _ \/ __| / _ \| '__| | / __|
      | |     | || | | || (_| | | || |    |  __/ (__ | (_) | |  | || (__ 
      |_|     |_||_| |_| \__,_| |_||_|     \___|\___| \___/|_|  |_| \___|
                                                                          
    ****************************************************************************************************************/
    /**
     * FIND RECORD by id, mittente, destinatario e utente (parametri null ignorati)
     * @param conn
     * @param id
     * @param mitt
     * @param dest
     * @param utente
     * @return 
     */
    public static java.sql.ResultSet findrecord(Connection conn, Integer id, String mitt, String dest, String utente){
        java.sql.ResultSet rs = null;
        try{
            if(conn == null || conn.isClosed()) return null;
            String where = "";
            // Same placeholder scheme as the other lookups. For example, mitt and utente set gives
            // " WHERE whatsapparc_nummitt = ? AND whatsapparc_utente = ?"; with all four null
            // every row is selected.
            if(id != null) where += " @AND " + ID + " = ?";
            if(mitt != null) where += " @AND " + NUMMITT + " = ?";
            if(dest != null) where += " @AND " + NUMDEST + " = ?";
            if(utente != null) where += " @AND " + UTENTE + " = ?";

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            String query = "SELECT * FROM " + TABLE + where;
            java.sql.PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            // The binding order must match the order in which the conditions were appended, with x
            // counting placeholders from 1.
            if(id != null) ps.setInt(x++, id);
            if(mitt != null) ps.setString(x++, mitt);
            if(dest != null) ps.setString(x++, dest);
            if(utente != null) ps.setString(x++, utente);
            rs = ps.executeQuery();
            // On a match the caller gets rs on the first row and must close it; no match or an
            // SQLException gives null.
            if(rs.first()) return rs;             
        }catch(SQLException err){ return null; }     
        return null;
    }
    
    /**
     * LISTA
     * @param conn
     * @param progname
     * @param titolo
     * @param lp
     * @return
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp){
        // Only the title is applied here, so any filter must already be in the ListParams the
        // caller passes. A null lp is replaced by new ListParams(TABLE), with no filter added.
        if(lp == null) lp = new ListParams(TABLE);
        if(titolo != null) lp.TITOLO = titolo;
        return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }
    
}
