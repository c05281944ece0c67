/*
 * Describes a document-archive table whose rows hold a stored file blob and its metadata:
 * registration and document references, a CLIFORTYPE/CLIFORCODE pair, current and old folder ids,
 * and send and receipt tracking fields with a second blob. CREATE_TABLE and CREATE_INDEX supply
 * the DDL, and the index statement alters the table, so it depends on the table existing.
 * findrecord fetches a row by id, and findrecord_docreg fetches one by any mix of registration and
 * document fields. lista opens a selection popup that can be limited to one document code.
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

public class Arcdocs {
    
    public static int DB_TYPE = Database.DBAZI;
    
    public static final String TABLE = "arcdocs";
    
    public static final String ARCFILEID = "arcdocs_arcfileid";
    public static final String ARCFILEDATE = "arcdocs_arcfiledate";
    public static final String ARCFILENAME = "arcdocs_arcfilename";
    public static final String ARCFILEBLOB = "arcdocs_arcfileblob";
    public static final String ARCFILEDESC = "arcdocs_arcfiledesc";
    public static final String ARCAPPLIC = "arcdocs_arcapplic";
    public static final String ARCUTENTE = "arcdocs_arcutente";
    public static final String UTLASTMOD = "arcdocs_utlastmod";
    public static final String DTLASTMOD = "arcdocs_dtlastmod";
    public static final String REGDATE = "arcdocs_regdate";
    public static final String REGNUM = "arcdocs_regnum";
    public static final String DOCCODE = "arcdocs_doccode";
    public static final String DOCDATE = "arcdocs_docdate";
    public static final String DOCNUM = "arcdocs_docnum";
    public static final String DOCGROUP = "arcdocs_docgroup";
    public static final String CLIFORTYPE = "arcdocs_clifortype";
    public static final String CLIFORCODE = "arcdocs_cliforcode";
    public static final String FOLDERID = "arcdocs_folderid";
    public static final String OLDFOLDER = "arcdocs_oldfolder";
    public static final String UTCESTINO = "arcdocs_utcestino";
    public static final String ARCHSENDED = "arcdocs_archsended";
    public static final String ARCHSENDDT = "arcdocs_archsenddt";    
    public static final String ARCHRICEVOK = "arcdocs_archricevok";
    public static final String ARCHRICEVNAME = "arcdocs_archricevname";
    public static final String ARCHRICEVFILE = "arcdocs_archricevfile";
    public static final String ARCHRICEVTEXT = "arcdocs_archricevtext";
    public static final String ARCHRICEVDATE = "arcdocs_archricevdate";
    public static final String ARCHSENDMAIL = "arcdocs_archsendmail";    
    public static final String ARCHDESTMAIL = "arcdocs_archdestmail";
    public static final String NOTE = "arcdocs_note";
    
    public static final int MAXDOCDIM = 15000;
    
    /**
     * ARCFILEID is generated by AUTO_INCREMENT, so inserts can leave it out. Most other columns
     * carry defaults, with dates falling back to Globs.DEF_DATE or Globs.DEF_DATETIME. DOCCODE and
     * DOCGROUP set the collation Database.DB_COLLATE_CI explicitly on the column.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
            ARCFILEID + " INT NOT NULL AUTO_INCREMENT, " +
            ARCFILEDATE + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', " +
            ARCFILENAME + " VARCHAR(60) DEFAULT '', " +
            ARCFILEBLOB + " MEDIUMBLOB, " +
            ARCFILEDESC + " VARCHAR(512) DEFAULT '', " +
            ARCAPPLIC + " VARCHAR(40) DEFAULT '', " +
            ARCUTENTE + " VARCHAR(40) DEFAULT '', " +
            UTLASTMOD + " VARCHAR(40) DEFAULT '', " +
            DTLASTMOD + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', " +
            REGDATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "+
            REGNUM + " INT NOT NULL DEFAULT 0, " +
            DOCCODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
            DOCDATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "+
            DOCNUM + " INT NOT NULL DEFAULT 0, " +
            DOCGROUP + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +            
            CLIFORTYPE + " TINYINT NOT NULL DEFAULT 0, "+
            CLIFORCODE + " INT NOT NULL DEFAULT 0, " +
            FOLDERID + " INT NOT NULL DEFAULT 0, "+
            OLDFOLDER + " INT NOT NULL DEFAULT 0, "+
            UTCESTINO + " VARCHAR(40) DEFAULT '', "+
            ARCHSENDED + " BOOL DEFAULT 0, "+
            ARCHSENDDT  + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', " +
            ARCHRICEVOK + " BOOL DEFAULT 0, "+
            ARCHRICEVNAME + " VARCHAR(60) DEFAULT '', " +            
            ARCHRICEVFILE + " MEDIUMBLOB, " +
            ARCHRICEVTEXT + " VARCHAR(512) DEFAULT '', " +
            ARCHRICEVDATE + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', " +
            ARCHSENDMAIL + " VARCHAR(60) DEFAULT '', "+
            ARCHDESTMAIL + " VARCHAR(60) DEFAULT '', "+
            NOTE + " VARCHAR(1024) DEFAULT '', " +
            "PRIMARY KEY (" + ARCFILEID + ")" +
            ") ENGINE = " + Database.DB_ENGINE_INNODB +
            " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    
    /**
     * All five indexes are added in a single ALTER statement. The _reg and _doc indexes list their
     * columns in the same order that findrecord_docreg applies its filters, so a lookup by
     * registration date and number, or one starting from the document code, can use them.
     */
    public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " " +
            "ADD INDEX " + TABLE + "_reg (" + REGDATE + "," + REGNUM + "), "+
            "ADD INDEX " + TABLE + "_doc (" + DOCCODE + "," + DOCDATE + "," + DOCNUM + "," + DOCGROUP + "), "+
            "ADD INDEX " + TABLE + "_sog (" + CLIFORTYPE + "," + CLIFORCODE + "), "+
            "ADD INDEX " + TABLE + "_des (" + ARCFILEDESC + "), "+
            "ADD INDEX " + TABLE + "_fid (" + FOLDERID + ")";    
    
    /**
     * When the id is null, no WHERE is built and the first row of the whole table comes back.
     * Otherwise the row with that id comes back. It returns null when no row exists or when the
     * connection is missing or closed. An SQLException is swallowed and also gives null, so a
     * failure cannot be told apart from a missing row.
     */
    public static ResultSet findrecord(Connection conn, Integer arcfileid) {
        ResultSet rs = null;
        try {
            if (conn == null || conn.isClosed()){
                return null;
            }
            String where = "";
            if (arcfileid != null)  where +=  " @AND " + ARCFILEID + " = ?";
            where = where.replaceFirst("@AND","WHERE");
            where = where.replaceAll("@AND","AND");
            String query = "SELECT * FROM "+TABLE+where;
            // The scroll-insensitive type is needed because rs.first() is called to position the
            // caller on the match.
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if (arcfileid != null)  ps.setInt(x++, arcfileid);            
            rs = ps.executeQuery();
            if (rs.first()) return rs;
            else return null;
        } catch (SQLException err) {
            return null;
        }
    }
    
    /**
     * Each non-null argument adds one equality filter, and the filters are joined with AND. For
     * example, regnum 5 and doccode "FT" give WHERE regnum = ? AND doccode = ?, bound as 5 and
     * then "FT". The result is the first matching row, or null in the same cases as findrecord.
     * With every argument null, no filter is built and the first row of the table is returned.
     */
    public static ResultSet findrecord_docreg(Connection conn, String regdate, Integer regnum, 
            String doccode, String docdate, Integer docnum, String docgroup) {
        ResultSet rs = null;
        try {
            if (conn == null || conn.isClosed()){
                return null;
            }
            String where = "";
            if (regdate != null) where +=  " @AND " + REGDATE + " = ?";
            if (regnum != null) where +=  " @AND " + REGNUM + " = ?";
            if (doccode != null) where +=  " @AND " + DOCCODE + " = ?";
            if (docdate != null) where +=  " @AND " + DOCDATE + " = ?";
            if (docnum != null) where +=  " @AND " + DOCNUM + " = ?";
            if (docgroup != null) where +=  " @AND " + DOCGROUP + " = ?";
            where = where.replaceFirst("@AND","WHERE");
            where = where.replaceAll("@AND","AND");
            String query = "SELECT * FROM "+TABLE+where;
            PreparedStatement ps = conn.prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            // Binding follows the clause order above, so the two lists must stay in step or values
            // land on the wrong columns.
            int x = 1;
            // Dates arrive as strings and are bound with setString, so they must be in a form the
            // database can compare against a DATE column.
            if (regdate != null) ps.setString(x++,  regdate);
            if (regnum != null) ps.setInt(x++,regnum);
            if (doccode!= null) ps.setString(x++,doccode);
            if (docdate != null) ps.setString(x++, docdate);
            if (docnum != null)  ps.setInt(x++, docnum);
            if (docgroup != null)  ps.setString(x++,  docgroup);
            rs = ps.executeQuery();
            if (rs.first()) return rs;
            else return null;
        } catch (SQLException err) {
            return null;
        }
    }    
    
    /**
     * Uses default list parameters for this table when lp is null and replaces the title only when
     * one is given. A non-empty code limits the list to that DOCCODE by overwriting any WHERE
     * already present in lp, while a null or empty code leaves lp.WHERE untouched.
     */
    public static HashMap<String,String> lista(Connection conn, String progname, 
            String titolo, String code, ListParams lp) {
        if (lp == null){
           lp = new ListParams(Arcdocs.TABLE);
        }
        if (titolo != null){
            lp.TITOLO = titolo;
        }
        if (code != null && !code.isEmpty()){
            // the code is embedded in a SQL literal, so escape it
            String safecode = code.replace("\\", "\\\\").replace("'", "''");
            lp.WHERE = " @AND "+ Arcdocs.DOCCODE+ " = '"+safecode+"'";
        }
        return Popup_Lista.showDialog(conn, progname, Arcdocs.TABLE, lp);
    }
    
}
