/*
 * Defines the arcmaildest table and reads from it. Its rows pair a mail id with a destination type
 * and an address, plus an optional counterparty type and code. findrecord filters on whichever of
 * id, type and address are non-null and returns a scrollable set on its first row, or null. lista
 * opens the shared selection popup on the table.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Arcmaildest {
    
    public static int DB_TYPE = Database.DBAZI;
    
    public static final String TABLE = "arcmaildest";

    public static final String IDMAIL = "arcmaildest_idmail";
    public static final String TYPEDEST = "arcmaildest_typedest";
    public static final String MAILDEST = "arcmaildest_maildest";
    public static final String CLIFORTYPE = "arcmaildest_clifortype";
    public static final String CLIFORCODE = "arcmaildest_cliforcode";

    /**
     * Values for TYPEDEST: TYPEDEST_A is 0, TYPEDEST_CC is 1 and TYPEDEST_CCN is 2. 0 is also the
     * column default.
     */
    public static final int TYPEDEST_A = 0;
    public static final int TYPEDEST_CC = 1;
    public static final int TYPEDEST_CCN = 2;


    /**
     * The key lets an address appear only once per type for a given id, so inserting the same id,
     * type and address twice fails. The counterparty columns are nullable and lie outside the key.
     */
    public static final String CREATE_TABLE
            = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + IDMAIL + " INT NOT NULL DEFAULT 0, "
            + TYPEDEST + " TINYINT NOT NULL DEFAULT 0, "
            + MAILDEST + " VARCHAR(256) COLLATE "+ Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + CLIFORTYPE + " TINYINT DEFAULT 0, "
            + CLIFORCODE + " INT DEFAULT 0, "
            + "PRIMARY KEY (" + IDMAIL + "," + TYPEDEST + "," + MAILDEST + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB 
                    + " DEFAULT CHARSET="+Database.DB_CHARSET
                    +" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * One composite index on counterparty type then code serves lookups by type alone or by type
     * and code together, but not by code alone.
     */
    public static final String CREATE_INDEX
            = "ALTER TABLE " + TABLE + " "
            + "ADD INDEX " + "arcmaildest_clifor (" + CLIFORTYPE + "," + CLIFORCODE + ")";


    /**
     * Example: idmail 7 and maildest set, with typedest null, gives "WHERE arcmaildest_idmail = ?
     * AND arcmaildest_maildest = ?", with 7 bound at index 1 and the address at index 2.
     */
    public static ResultSet findrecord(Connection conn,
                                       Integer idmail,
                                       Integer typedest,
                                       String maildest) {
        ResultSet rs = null;
        try {
            if (conn == null || conn.isClosed()) {
                return null;
            }
            String where = "";
            if (idmail != null)
                where += " @AND " + IDMAIL + " = ?";
            if (typedest != null)
                where += " @AND " + TYPEDEST + " = ?";
            if (maildest != null)
                where += " @AND " + MAILDEST + " = ?";
            // the first placeholder becomes WHERE, the others AND
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM " + TABLE + where;
            PreparedStatement ps = conn.prepareStatement(query,
                                                         ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                         ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if (idmail != null)
                ps.setInt(x++, idmail);
            if (typedest != null)
                ps.setInt(x++, typedest);
            if (maildest != null)
                ps.setString(x++, maildest);
            rs = ps.executeQuery();
            // An empty match and an SQLException both return null. A non-null set is already on
            // its first row.
            if (rs == null || !rs.first()) {
                return null;
            }
            return rs;
        }
        catch (SQLException err) {
            return null;
        }
    }
    
    public static HashMap<String, String> lista(Connection conn, 
                                                String progname,
                                                String titolo,
                                                ListParams lp) {
        // Without a ListParams a new one for this table is created; a given one keeps its other
        // settings and only has TITOLO replaced.
        if (lp == null)
            lp = new ListParams("arcmaildest");
        if (titolo != null)
            lp.TITOLO = titolo;
        return Popup_Lista.showDialog(conn,
                                                                   progname,
                                                                   "arcmaildest",
                                                                   lp);
    }

}
