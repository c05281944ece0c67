/*
 * Declares the licence table of the general database and a lookup on it. Column names are built
 * from the table name. The DDL keys each row by licence code and serial number and gives it dates,
 * a seat count, block data and one TINYINT per package. findrecord queries rows by licence code on
 * a connection the caller supplies. The class keeps no state beyond these static strings and
 * DB_TYPE.
 */
package program.db.generali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.globs.Globs;

/**
 * Licenze d'uso scaricate dal server del produttore (GesLic): scadenza, postazioni e pacchetti abilitati.
 * Gli utenti del programma la leggono soltanto (vedi Database.creaUserDB).
 */
public class Licenze {
    
    /**
     * Points the table at the general database rather than the company one; unlike the other
     * constants it is not final.
     */
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "licenze";     // nome tabella

    /**
     * Each column name is the table name plus a suffix, so a change to TABLE renames every column
     * in the DDL and in queries built from these constants.
     */
    public static final String CODLIC =           TABLE+"_codlic";
    public static final String NUMSERIAL =        TABLE+"_numserial";
    public static final String UIDSERVER =        TABLE+"_uidserver";
    public static final String USER_RAGSOC =      TABLE+"_user_ragsoc";
    public static final String FORN_RAGPIVA =     TABLE+"_forn_ragpiva";
    public static final String DTSCADEN =         TABLE+"_dtscaden";
    public static final String DTCURRENT =        TABLE+"_dtcurrent";
    public static final String DTLASTCONN =       TABLE+"_dtlastconn";
    public static final String NUMPOSTAZ =        TABLE+"_numpostaz";
    public static final String TERMSERVICE =      TABLE+"_termservice";
    public static final String BLOCCOLIC =        TABLE+"_bloccolic";
    public static final String BLOCCOMEX =        TABLE+"_bloccomex";
    /**
     * All package columns are TINYINT defaulting to 0, so a package not written when a row is
     * inserted reads as 0.
     */
    public static final String PKG_BASE =         TABLE+"_pkg_base";
    public static final String PKG_CONTAB =       TABLE+"_pkg_contab";
    public static final String PKG_MAGAZZ =       TABLE+"_pkg_magazz";
    public static final String PKG_VENDITE =      TABLE+"_pkg_vendite";
    public static final String PKG_ACQUISTI =     TABLE+"_pkg_acquisti";
    public static final String PKG_EFFETTI =      TABLE+"_pkg_effetti";
    public static final String PKG_CESPITI =      TABLE+"_pkg_cespiti";
    public static final String PKG_PROVVIG =      TABLE+"_pkg_provvig";
    public static final String PKG_CENTRICOSTO =  TABLE+"_pkg_centricosto";
    public static final String PKG_PRODUZIONE =   TABLE+"_pkg_produzione";
    public static final String PKG_MACELL =       TABLE+"_pkg_macell";
    public static final String PKG_COMLAV =       TABLE+"_pkg_comlav";
    public static final String PKG_COMMZINC =     TABLE+"_pkg_commzinc";
    public static final String PKG_VUOTI =        TABLE+"_pkg_vuoti";
    public static final String PKG_TAGCOL =       TABLE+"_pkg_tagcol";
    public static final String PKG_TITPOSS =      TABLE+"_pkg_titposs";
    public static final String PKG_PROMOZIONI =   TABLE+"_pkg_promozioni";
    public static final String PKG_ARCDOCS =      TABLE+"_pkg_arcdocs";
    public static final String PKG_FATTEL =       TABLE+"_pkg_fattel";
    public static final String PKG_FTELMAGAZ =    TABLE+"_pkg_ftelmagaz";
    public static final String PKG_FTELPNOTA =    TABLE+"_pkg_ftelpnota";
    public static final String PKG_TRASPORTI =    TABLE+"_pkg_trasporti";
    public static final String PKG_UTILITY =      TABLE+"_pkg_utility";
    public static final String PKG_WHATSAPP =     TABLE+"_pkg_whatsapp";

    /**
     * The primary key (CODLIC, NUMSERIAL) lets one licence code hold several rows that differ by
     * serial number; date columns default to Globs.DEF_DATE and Globs.DEF_DATETIME instead of
     * NULL.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODLIC + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    NUMSERIAL + " VARCHAR(60) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    UIDSERVER + " VARCHAR(60) DEFAULT '', "+
                    USER_RAGSOC + " VARCHAR(128) DEFAULT '', "+
                    FORN_RAGPIVA + " VARCHAR(28) DEFAULT '', "+
                    DTSCADEN + " DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                    DTCURRENT + " DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                    DTLASTCONN + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
                    NUMPOSTAZ + " INT DEFAULT 0, "+
                    TERMSERVICE + " BOOL DEFAULT 0, "+
                    BLOCCOLIC + " INT DEFAULT 0, "+
                    BLOCCOMEX + " VARCHAR(1024) DEFAULT '', "+
                    PKG_BASE + " TINYINT DEFAULT 0, "+
                    PKG_CONTAB + " TINYINT DEFAULT 0, "+
                    PKG_MAGAZZ + " TINYINT DEFAULT 0, "+
                    PKG_VENDITE + " TINYINT DEFAULT 0, "+
                    PKG_ACQUISTI + " TINYINT DEFAULT 0, "+
                    PKG_EFFETTI + " TINYINT DEFAULT 0, "+
                    PKG_CESPITI + " TINYINT DEFAULT 0, "+
                    PKG_PROVVIG + " TINYINT DEFAULT 0, "+
                    PKG_CENTRICOSTO + " TINYINT DEFAULT 0, "+
                    PKG_PRODUZIONE + " TINYINT DEFAULT 0, "+
                    PKG_MACELL + " TINYINT DEFAULT 0, "+
                    PKG_COMLAV + " TINYINT DEFAULT 0, "+
                    PKG_COMMZINC + " TINYINT DEFAULT 0, "+
                    PKG_VUOTI + " TINYINT DEFAULT 0, "+
                    PKG_TAGCOL + " TINYINT DEFAULT 0, "+
                    PKG_TITPOSS + " TINYINT DEFAULT 0, "+
                    PKG_PROMOZIONI + " TINYINT DEFAULT 0, "+
                    PKG_ARCDOCS + " TINYINT DEFAULT 0, "+
                    PKG_FATTEL + " TINYINT DEFAULT 0, "+
                    PKG_FTELMAGAZ + " TINYINT DEFAULT 0, "+
                    PKG_FTELPNOTA + " TINYINT DEFAULT 0, "+
                    PKG_TRASPORTI + " TINYINT DEFAULT 0, "+
                    PKG_UTILITY + " TINYINT DEFAULT 0, "+
                    PKG_WHATSAPP + " TINYINT DEFAULT 0, "+
            "PRIMARY KEY ("+CODLIC+", "+NUMSERIAL+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Reads the licence rows of codlic on conn, returned on the first row, or null.
     */
    public static ResultSet findrecord(Connection conn, String codlic) {
        // A null connection returns null at once instead of failing on prepareStatement.
        if (conn == null) {
            return null;
        }
        try  {   
            String where = "";
            // With a null codlic no WHERE is added and no parameter is bound, so the query reads
            // the whole table.
            if (codlic != null) where = where + " WHERE "+CODLIC+" = ?"; 
            String query = "SELECT * FROM "+TABLE + where;
            // A scroll-insensitive result set is required because rs.first() is called below; JDBC
            // rejects first() on a forward-only one.
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The parameter is bound under the same condition that added the placeholder, keeping
            // the two in step.
            if (codlic != null) ps.setString(1, codlic);
            ResultSet rs = ps.executeQuery();
            // first() both tests for a row and leaves the cursor on it, so callers read columns
            // without calling next().
            if (rs.first()) {
                return rs;
            }
        }
        catch (SQLException err) {
        }
        // Reached both when no row matched and when the query threw SQLException, which the empty
        // catch drops without any report; the caller cannot tell the two cases apart.
        return null;
    }    
    
}
