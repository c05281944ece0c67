/*
 * Describes the arcfelricev table in the company database and reads from it. The column-name
 * constants build the CREATE TABLE and index statements and the query builders. Each findrecord
 * overload builds a WHERE clause from whichever arguments are non-null and binds them in the same
 * order. It returns a scrollable result already on its first row, or null. findlastprogr scans the
 * rows of one document and counterparty for the highest progressive number, and lista hands the
 * table to the shared selection popup.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Arcfelricev {
    
    public static int DB_TYPE = Database.DBAZI;
    
    public static final String TABLE = "arcfelricev";

    /**
     * Document identity: type, code, date, number and group form the first five columns of the
     * primary key.
     */
    public static final String DOCTYPE = "arcfelricev_doctype";
    public static final String DOCCODE = "arcfelricev_doccode";
    public static final String DOCDATE = "arcfelricev_docdate";
    public static final String DOCNUM = "arcfelricev_docnum";
    public static final String DOCGROUP = "arcfelricev_docgroup";

    /**
     * Counterparty type and code, plus the progressive number, complete the eight-column primary
     * key. NUMPROGR is what keeps several rows for the same document and counterparty apart.
     */
    public static final String CLIFORTYPE = "arcfelricev_clifortype";
    public static final String CLIFORCODE = "arcfelricev_cliforcode";
    public static final String NUMPROGR = "arcfelricev_numprogr";

    /**
     * Identifiers carried in the XML, looked up by the second findrecord overload and indexed by
     * CREATE_INDEX.
     */
    public static final String XMLIDFAT = "arcfelricev_xmlidfat";
    public static final String XMLIDMEX = "arcfelricev_xmlidmex";

    /**
     * Fields describing a received message: its SDI progressive, an ok flag, file name, binary
     * content (MEDIUMBLOB), text up to 512 characters, timestamp and type.
     */
    public static final String SDIPROGR = "arcfelricev_sdiprogr";
    public static final String SDIMEXOK = "arcfelricev_sdimexok";
    public static final String SDIMEXNAME = "arcfelricev_sdimexname";
    public static final String SDIMEXFILE = "arcfelricev_sdimexfile";
    public static final String SDIMEXTEXT = "arcfelricev_sdimextext";
    public static final String SDIMEXDATE = "arcfelricev_sdimexdate";
    public static final String SDIMEXTYPE = "arcfelricev_sdimextype";

    public static final String UTENTE = "arcfelricev_utente";


    /**
     * Only the key columns are NOT NULL; the others may hold null despite their defaults. IF NOT
     * EXISTS lets the statement run again on a database that already has the table.
     */
    public static final String CREATE_TABLE
            = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + DOCTYPE + " VARCHAR(10) COLLATE "+ Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + DOCCODE + " VARCHAR(10) COLLATE "+ Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + DOCDATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
            + DOCNUM + " INT NOT NULL DEFAULT 0, "
            + DOCGROUP + " VARCHAR(25) COLLATE "+ Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + CLIFORTYPE + " TINYINT NOT NULL DEFAULT 0, "
            + CLIFORCODE + " INT NOT NULL DEFAULT 0, "
            + NUMPROGR + " INT NOT NULL DEFAULT 0, "
            + XMLIDFAT + " VARCHAR(20) DEFAULT '', "
            + XMLIDMEX + " VARCHAR(20) DEFAULT '', "
            + SDIPROGR + " VARCHAR(20) DEFAULT '', "
            + SDIMEXOK + " BOOL DEFAULT 0, "
            + SDIMEXNAME + " VARCHAR(60) DEFAULT '', "
            + SDIMEXFILE + " MEDIUMBLOB, "
            + SDIMEXTEXT + " VARCHAR(512) DEFAULT '', "
            + SDIMEXDATE + " DATETIME DEFAULT '" + Globs.DEF_DATETIME+ "', "
            + SDIMEXTYPE + " VARCHAR(10) DEFAULT '', "
            + UTENTE + " VARCHAR(40) DEFAULT '', "
            + "PRIMARY KEY (" + DOCTYPE + "," + DOCCODE + "," 
                              + DOCDATE + "," + DOCNUM + "," 
                              + DOCGROUP + "," 
                              + CLIFORTYPE + "," 
                              + CLIFORCODE + "," 
                              + NUMPROGR + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB 
                    + " DEFAULT CHARSET="+Database.DB_CHARSET
                    +" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Each secondary index is named after its column. The statement is meant to run once after the
     * table exists, because adding an index whose name already exists fails.
     */
    public static final String CREATE_INDEX
            = "ALTER TABLE " + TABLE + " "
            + "ADD INDEX " + XMLIDFAT + " (" + XMLIDFAT + "), "
            + " ADD INDEX " + XMLIDMEX + " (" + XMLIDMEX+ "), "
            + " ADD INDEX " + SDIPROGR + " (" + SDIPROGR + "), "
            + " ADD INDEX " + SDIMEXOK + " (" + SDIMEXOK + ")";


    /**
     * A null argument is simply not filtered on, so passing all nulls selects the whole table.
     * date is bound as a string, so its text must be in a form the database accepts for a DATE
     * column.
     */
    public static ResultSet findrecord(Connection conn, 
                                       String doctype,
                                       String code,
                                       String date,
                                       Integer num,
                                       String group,
                                       Integer clifortype,
                                       Integer cliforcode,
                                       Integer numprogr,
                                       String xmlidmex) {
        ResultSet rs = null;
        try {
            if (conn == null || conn.isClosed()) {
                return null;
            }
            // Each non-null argument appends one placeholder clause. For example, with only
            // doctype and num set this gives " @AND arcfelricev_doctype = ? @AND
            // arcfelricev_docnum = ?", which the two replacements turn into "WHERE ... AND ...".
            String where = "";
            if (doctype != null)
                where += " @AND " + DOCTYPE + " = ?";
            if (code != null)
                where += " @AND " + DOCCODE + " = ?";
            if (date != null)
                where += " @AND " + DOCDATE + " = ?";
            if (num != null)
                where += " @AND " + DOCNUM + " = ?";
            if (group != null)
                where += " @AND " + DOCGROUP + " = ?";
            if (clifortype != null)
                where += " @AND " + CLIFORTYPE + " = ?";
            if (cliforcode != null)
                where += " @AND " + CLIFORCODE + " = ?";
            if (numprogr != null)
                where += " @AND " + NUMPROGR + " = ?";
            if (xmlidmex != null)
                where += " @AND " + XMLIDMEX + " = ?";
            // the first placeholder becomes WHERE, the others AND
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM " + TABLE + where;
            // The scroll-insensitive type is needed because first() below is not allowed on a
            // forward-only result set.
            PreparedStatement ps = conn.prepareStatement(query,
                                                         ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                         ResultSet.CONCUR_READ_ONLY);
            // Binding must follow exactly the order in which the clauses were appended: in the
            // example above doctype takes index 1 and num index 2.
            int x = 1;
            if (doctype != null)
                ps.setString(x++, doctype);
            if (code != null)
                ps.setString(x++, code);
            if (date != null)
                ps.setString(x++, date);
            if (num != null)
                ps.setInt(x++, num);
            if (group != null)
                ps.setString(x++, group);
            if (clifortype != null)
                ps.setInt(x++, clifortype);
            if (cliforcode != null)
                ps.setInt(x++, cliforcode);
            if (numprogr != null)
                ps.setInt(x++, numprogr);
            if (xmlidmex != null)
                ps.setString(x++, xmlidmex);
            rs = ps.executeQuery();
            // An empty result is reported as null rather than as an empty set. A non-null return
            // is already positioned on its first row, so callers can read it without calling
            // next().
            if (rs == null || !rs.first()) {
                return null;
            }
            return rs;
        }
        catch (SQLException err) {
            // SQL errors are swallowed and also give null, so the caller sees an error the same
            // way as no match.
            return null;
        }
    }

    /**
     * Same scheme as the overload above, filtering only on the XML invoice id, XML message id and
     * SDI progressive; null arguments are ignored, and all nulls select every row.
     */
    public static ResultSet findrecord(Connection conn, 
                                       String xmlidfat,
                                       String xmlidmex,
                                       String sdiprogr) {
        ResultSet rs = null;
        try {
            if (conn == null || conn.isClosed()) {
                return null;
            }
            String where = "";
            if (xmlidfat != null)
                where += " @AND " + XMLIDFAT + " = ?";
            if (xmlidmex != null)
                where += " @AND " + XMLIDMEX + " = ?";
            if (sdiprogr != null)
                where += " @AND " + SDIPROGR + " = ?";
            // the first placeholder becomes WHERE, the others AND
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM " + TABLE + where;
            PreparedStatement ps = conn.prepareStatement(query,
                                                         ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                         ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if (xmlidfat != null)
                ps.setString(x++, xmlidfat);
            if (xmlidmex != null)
                ps.setString(x++, xmlidmex);
            if (sdiprogr != null)
                ps.setString(x++, sdiprogr);
            rs = ps.executeQuery();
            if (rs == null || !rs.first()) {
                return null;
            }
            return rs;
        }
        catch (SQLException err) {
            return null;
        }
    }

    /**
     * Returns the largest NUMPROGR among rows matching the seven document and counterparty values.
     * It returns 0 when nothing matches or when the select returns null.
     */
    public static int findlastprogr(Connection conn, 
                                    String tipodoc,
                                    String code,
                                    String date,
                                    Integer num,
                                    String group,
                                    Integer clifortype,
                                    Integer cliforcode) {
        int lastnumprogr = 0;
        DatabaseActions tab_arcfelricev
                = new DatabaseActions(null, 
                                      conn, 
                                      "arcfelricev", 
                                      null, 
                                      true, 
                                      false, 
                                      false); 
        // Table and column names are written here as literals, so they must stay equal to TABLE
        // and the constants above.
        tab_arcfelricev.where.put("arcfelricev_doctype", tipodoc);
        tab_arcfelricev.where.put("arcfelricev_doccode", code);
        tab_arcfelricev.where.put("arcfelricev_docdate", date);
        tab_arcfelricev.where.put("arcfelricev_docnum", num);
        tab_arcfelricev.where.put("arcfelricev_docgroup", group);
        tab_arcfelricev.where.put("arcfelricev_clifortype", clifortype);
        tab_arcfelricev.where.put("arcfelricev_cliforcode", cliforcode);
        ResultSet arcfelricev = tab_arcfelricev.select();
        if (arcfelricev != null) {
            try {
                // The loop reads the current row before advancing, so it relies on the select
                // handing back the set already on its first row. With stored progressives 1, 3 and
                // 2 the result is 3.
                while (!arcfelricev.isAfterLast()) {
                    if (arcfelricev.getInt(Arcfelricev.NUMPROGR) > lastnumprogr) 
                        lastnumprogr = arcfelricev.getInt(Arcfelricev.NUMPROGR);
                    arcfelricev.next();
                }
                arcfelricev.close();
                return lastnumprogr;
            } catch (SQLException e) {
                // After a read failure the trace is printed and the highest value found so far,
                // possibly 0, is returned.
                e.printStackTrace();
            }
        }
        return lastnumprogr;
    }
    
    /**
     * Opens the selection popup on this table; a non-empty code restricts it to one document code,
     * with backslashes and single quotes doubled because the value is pasted into SQL text.
     */
    public static HashMap<String, String> lista(Connection conn, 
                                                String progname,
                                                String titolo,
                                                String code,
                                                ListParams lp) {
        // A fresh ListParams is built only when none is given. A caller's object is changed in
        // place, so its TITOLO and WHERE stay overwritten after the call.
        if (lp == null)
            lp = new ListParams("arcfelricev");
        if (titolo != null)
            lp.TITOLO = titolo;
        // For example, code A'B produces the clause arcfelricev_doccode = 'A''B'. An empty or null
        // code leaves any WHERE already in lp untouched.
        if (code != null && !code.isEmpty())
            lp.WHERE = " @AND arcfelricev_doccode = '" + code.replace("\\", "\\\\").replace("'", "''") + "'";
        return Popup_Lista.showDialog(conn,
                                                                   progname,
                                                                   "arcfelricev",
                                                                   lp);
    }

}
