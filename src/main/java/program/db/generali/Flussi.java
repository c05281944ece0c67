/*
 * Defines the layout of the flussi table (column names, coded values and DDL) and the queries that
 * read and copy its rows over the general-database connection Globs.DB.CONN_DBGEN. A stream is the
 * set of rows that share code and applic, ordered by numprog. In a stream, an OBJ_GEN row carries
 * the join clause and OBJ_COLDB rows each carry a column expression in PARAM. The find methods
 * build a WHERE from their non-null arguments and return a scrollable result set already on its
 * first row, or null. getQuery uses findrecord to turn a stream into a SELECT on another table,
 * and duplicate_All copies a stream's non-general rows under a new code and applic.
 */
package program.db.generali;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * All members are static, so callers use the constants and methods directly and the class holds no
 * instance state.
 */
public class Flussi
{
    // db type
    public static int DB_TYPE = Database.DBGEN;
    
    // objects (OBJ_MIN - OBJ_MAX)
    public static final int OBJ_GEN = 0;
    public static final int OBJ_COLDB = 1;
    public static final int OBJ_VAR = 2;
    public static final int OBJ_TEXT = 3;
    /**
     * Passed to findrecord as object_start and object_end, these select OBJECT values 1 through 3
     * and leave out the OBJ_GEN row (0).
     */
    public static final int OBJ_MIN = 1;
    public static final int OBJ_MAX = 3;
    
    // types
    public static final int TYPE_FF = 0;
    public static final int TYPE_CT = 1;
    public static final int TYPE_CC = 2;
    public static final int TYPE_CR = 3;
    public static final int TYPE_CF = 4;
    
    // flussi_typefluss
    public static final int TYPEFLUSS_VAR = 0;
    public static final int TYPEFLUSS_FIX = 1;
    public static final int TYPEFLUSS_XLS= 2;

    // flussi_alignpos
    public static final int ALIGNPOS_LEFT = 0;
    public static final int ALIGNPOS_CENTER = 1;
    public static final int ALIGNPOS_RIGHT = 2;

    // flussi_fmttype
    public static final int FMTTYPE_ALFA = 0;
    public static final int FMTTYPE_NUM = 1;
    public static final int FMTTYPE_DATE = 2;
    public static final int FMTTYPE_BOOL = 3;
    
    // flussi_rigapos
    public static final int RIGAPOS_CORPO = 0;
    public static final int RIGAPOS_INIZ = 1;
    public static final int RIGAPOS_FINE = 2;
    
    // flussi_impdefvaluetype
    public static final int IMPDEFVALUETYPE_TXT = 0;
    public static final int IMPDEFVALUETYPE_VAR = 1;
    
    // flussi_expcolcsv
    public static final int EXPCOLCSV_NOTIT = 0;
    public static final int EXPCOLCSV_GESTTIT = 1;
    public static final int EXPCOLCSV_SKIPTIT = 2;
    
    // table
    public static final String TABLE = "flussi";

    // campi tabella flussi
    public static final String CODE = "flussi_code";
    public static final String APPLIC = "flussi_applic";
    /**
     * Together with CODE and APPLIC this forms the primary key, and every finder except findpredef
     * sorts by it, so it fixes the order of a stream's rows.
     */
    public static final String NUMPROG = "flussi_numprog";
    public static final String OBJECT = "flussi_object";
    public static final String TYPE = "flussi_type";
    /**
     * Only findrecord filters on this column and keeps rows set to false; the other finders also
     * return disabled rows.
     */
    public static final String DISABLE = "flussi_disable";
    /**
     * For OBJ_COLDB rows, getQuery copies this text verbatim into the SELECT column list;
     * findrecord_param matches it exactly.
     */
    public static final String PARAM = "flussi_param";
    public static final String TABLEGEN = "flussi_tablegen";
    /**
     * getQuery reads this from the OBJ_GEN row as a run of LEFT JOIN clauses whose table names may
     * get a database prefix.
     */
    public static final String TABLEJOIN = "flussi_tablejoin";
    /**
     * findpredef first looks for an OBJ_GEN row with this flag set, then falls back to one without
     * it.
     */
    public static final String PREDEFINITO = "flussi_predefinito";
    public static final String DESCRIPT = "flussi_descript";
    public static final String FILENAME = "flussi_filename";
    public static final String TYPEFLUSS = "flussi_typefluss";
    public static final String SEPCARCSV = "flussi_sepcarcsv";
    public static final String EXPCOLCSV = "flussi_expcolcsv";
    public static final String RIGALEN = "flussi_rigalen";
    public static final String CODEAGG_1 = "flussi_codeagg_1";
    public static final String CODEAGG_2 = "flussi_codeagg_2";
    public static final String CODEAGG_3 = "flussi_codeagg_3";
    public static final String CODEAGG_4 = "flussi_codeagg_4";
    public static final String CODEAGG_5 = "flussi_codeagg_5";
    public static final String APPLAGG_1 = "flussi_applagg_1";
    public static final String APPLAGG_2 = "flussi_applagg_2";
    public static final String APPLAGG_3 = "flussi_applagg_3";
    public static final String APPLAGG_4 = "flussi_applagg_4";
    public static final String APPLAGG_5 = "flussi_applagg_5";
    public static final String CHARFIRST = "flussi_charfirst";
    public static final String CHARLEN = "flussi_charlen";
    public static final String ALIGNPOS = "flussi_alignpos";
    public static final String ALIGNCHAR = "flussi_alignchar";
    public static final String CAMPOLEN = "flussi_campolen";
    public static final String CAMPOPOS = "flussi_campopos";
    public static final String FMTTYPE = "flussi_fmttype";
    public static final String FMTTEXT = "flussi_fmttext";
    public static final String FMTSEPDEC = "flussi_fmtsepdec";
    public static final String ZERONUM = "flussi_zeronum";
    public static final String RIGAPOS = "flussi_rigapos";
    public static final String RIGAGG = "flussi_rigagg";
    public static final String RIGAFIX = "flussi_rigafix";
    public static final String IMPDEFVALUE = "flussi_impdefvalue";
    public static final String IMPDEFVALUETYPE = "flussi_impdefvaluetype";
    public static final String IMPUPDATE = "flussi_impupdate";
    public static final String DTLASTAGG = "flussi_dtlastagg";
    
    /**
     * IF NOT EXISTS makes this a no-op on an existing table. The primary key (code, applic,
     * numprog) forbids two rows of one stream with the same numprog, so a copy by duplicate_All
     * must change code or applic, or its INSERT hits a duplicate key.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
        CODE+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
        APPLIC+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
        NUMPROG+" INT NOT NULL DEFAULT 0, "+
        OBJECT+" INT DEFAULT 0, "+
        TYPE+" INT DEFAULT 0, "+
        DISABLE+" BOOL DEFAULT 0, "+
        PARAM+" VARCHAR(1024) DEFAULT '', "+
        TABLEGEN+" VARCHAR(15) DEFAULT '', "+
        TABLEJOIN+" VARCHAR(4096) DEFAULT '', "+
        PREDEFINITO+" BOOL DEFAULT 0, "+
        DESCRIPT+" VARCHAR(256) DEFAULT '', "+
        FILENAME+" VARCHAR(256) DEFAULT '', "+
        TYPEFLUSS+" INT DEFAULT 0, "+
        SEPCARCSV+" VARCHAR(10) DEFAULT '', "+
        EXPCOLCSV+" TINYINT DEFAULT 0, "+
        RIGALEN+" INT DEFAULT 0, "+
        CODEAGG_1+" VARCHAR(40) DEFAULT '', "+
        CODEAGG_2+" VARCHAR(40) DEFAULT '', "+
        CODEAGG_3+" VARCHAR(40) DEFAULT '', "+
        CODEAGG_4+" VARCHAR(40) DEFAULT '', "+
        CODEAGG_5+" VARCHAR(40) DEFAULT '', "+
        APPLAGG_1+" VARCHAR(40) DEFAULT '', "+
        APPLAGG_2+" VARCHAR(40) DEFAULT '', "+
        APPLAGG_3+" VARCHAR(40) DEFAULT '', "+
        APPLAGG_4+" VARCHAR(40) DEFAULT '', "+
        APPLAGG_5+" VARCHAR(40) DEFAULT '', "+
        CHARFIRST+" INT DEFAULT 0, "+
        CHARLEN+" INT DEFAULT 0, "+
        ALIGNPOS+" INT DEFAULT 0, "+
        ALIGNCHAR+" VARCHAR(1) DEFAULT '', "+
        CAMPOLEN+" INT DEFAULT 0, "+
        CAMPOPOS+" INT DEFAULT 0, "+
        FMTTYPE+" INT DEFAULT 0, "+
        FMTTEXT+" VARCHAR(40) DEFAULT '', "+
        FMTSEPDEC+" VARCHAR(1) DEFAULT ',', "+
        ZERONUM+" BOOL DEFAULT 0, "+
        RIGAPOS+" INT DEFAULT 0, "+
        RIGAGG+" INT DEFAULT 0, "+
        RIGAFIX+" INT DEFAULT 0, "+
        IMPDEFVALUE+" VARCHAR(256) DEFAULT '', "+
        IMPDEFVALUETYPE+" TINYINT DEFAULT 0, "+
        IMPUPDATE+" BOOL DEFAULT 0, "+
        DTLASTAGG+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
        "PRIMARY KEY ("+CODE+", "+APPLIC+", "+NUMPROG+")"+
    ") "+
    "ENGINE = "+Database.DB_ENGINE_INNODB+" "+
    "DEFAULT CHARSET="+Database.DB_CHARSET+" "+
    "COLLATE="+Database.DB_COLLATE_CI+";";
    
    /**
     * This is a plain ALTER TABLE with no existence guard, so it is meant to run once; the
     * flussi_keys index covers the same columns as the primary key.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "+
        "ADD INDEX flussi_keys ("+CODE+", "+APPLIC+", "+NUMPROG+"), "+
        " ADD INDEX flussi_code ("+CODE+"), "+
        " ADD INDEX flussi_applic ("+APPLIC+"), "+
        " ADD INDEX flussi_object ("+OBJECT+"), "+
        " ADD INDEX flussi_numprog ("+NUMPROG+"), "+
        " ADD INDEX flussi_disable ("+DISABLE+"), "+
        " ADD INDEX flussi_tablegen ("+TABLEGEN+"), "+
        " ADD INDEX flussi_campopos ("+CAMPOPOS+")";

    /**
     * Returns the enabled rows that match every non-null filter, ordered by numprog, with the
     * cursor already on the first row, so callers read that row before calling next(). Returns
     * null with no connection, with both code and applic null, with no match, or after reporting
     * an SQLException through Globs.gest_errore. getQuery closes the set when it is done with it.
     */
    public static ResultSet findrecord(String code, String applic, Integer type, Integer object_start, Integer object_end)
    {
        if (Globs.DB.CONN_DBGEN==null) return null;

        ResultSet rs = null;

        try
        {
            // At least one of code or applic is required; with both null, nothing is queried.
            if (code == null && applic == null) return null;
            
            // Each clause gets the placeholder @AND, then the first one becomes WHERE and the rest
            // AND. For code and type only, ' @AND flussi_code = ? @AND flussi_type = ? @AND
            // flussi_disable = ?' becomes ' WHERE flussi_code = ? AND flussi_type = ? AND
            // flussi_disable = ?'.
            String where = "";
            if (code != null) where += " @AND "+CODE+" = ?";
            if (applic != null) where += " @AND "+APPLIC+" = ?";
            if (type != null) where += " @AND "+TYPE+" = ?";
            if (object_start != null) where += " @AND "+OBJECT+" >= ?";
            if (object_end != null) where += " @AND "+OBJECT+" <= ?";
            where += " @AND "+DISABLE+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM "+TABLE+where+" ORDER BY "+NUMPROG+" ASC";
            // The set is scroll-insensitive so that rs.first() can move the cursor and the set can
            // be returned sitting on row one.
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Parameters are bound in the same order and under the same null tests as the clauses
            // were added; changing one list without the other shifts every later index.
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (applic != null) ps.setString(x++, applic);
            if (type != null) ps.setInt(x++, type);
            if (object_start != null) ps.setInt(x++, object_start);
            if (object_end != null) ps.setInt(x++, object_end);
            // DISABLE is always bound to false, so disabled rows never come back from this method.
            ps.setBoolean(x++, false);

            rs = ps.executeQuery();
            if (rs.first()) return rs;
            else return null;
        }
        catch (SQLException err) { Globs.gest_errore(null, err, true, false); return null; }
    }
    /**
     * Same pattern as findrecord, plus an inclusive numprog range, but with no DISABLE clause, so
     * disabled rows are included. With only code set and numprog 10 to 20, the WHERE reads ' WHERE
     * flussi_code = ? AND flussi_numprog >= ? AND flussi_numprog <= ?'.
     */
    public static ResultSet findrecord_prog(String code, String applic, Integer type, Integer object_start, Integer object_end, Integer numprog_start, Integer numprog_end)
    {
        if (Globs.DB.CONN_DBGEN==null) return null;

        ResultSet rs = null;

        try
        {
            if (code == null && applic == null) return null;

            String where = "";
            if (code != null) where += " @AND "+CODE+" = ?";
            if (applic != null) where += " @AND "+APPLIC+" = ?";
            if (type != null) where += " @AND "+TYPE+" = ?";
            if (object_start != null) where += " @AND "+OBJECT+" >= ?";
            if (object_end != null) where += " @AND "+OBJECT+" <= ?";
            if (numprog_start != null) where += " @AND "+NUMPROG+" >= ?";
            if (numprog_end != null) where += " @AND "+NUMPROG+" <= ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM "+TABLE+where+" ORDER BY "+NUMPROG+" ASC";
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (applic != null) ps.setString(x++, applic);
            if (type != null) ps.setInt(x++, type);
            if (object_start != null) ps.setInt(x++, object_start);
            if (object_end != null) ps.setInt(x++, object_end);
            if (numprog_start != null) ps.setInt(x++, numprog_start);
            if (numprog_end != null) ps.setInt(x++, numprog_end);

            rs = ps.executeQuery();
            if (rs.first()) return rs;
            else return null;
        }
        catch (SQLException err) { Globs.gest_errore(null, err, true, false); return null; }
    }
    /**
     * Like findrecord, but matches PARAM exactly when it is given, and keeps disabled rows because
     * no DISABLE clause is added.
     */
    public static ResultSet findrecord_param(String code, String applic, Integer type, Integer object_start, Integer object_end, String param)
    {
        if (Globs.DB.CONN_DBGEN==null) return null;

        ResultSet rs = null;

        try
        {
            if (code == null && applic == null) return null;
            
            String where = "";
            if (code != null) where += " @AND "+CODE+" = ?";
            if (applic != null) where += " @AND "+APPLIC+" = ?";
            if (type != null) where += " @AND "+TYPE+" = ?";
            if (object_start != null) where += " @AND "+OBJECT+" >= ?";
            if (object_end != null) where += " @AND "+OBJECT+" <= ?";
            if (param != null) where += " @AND "+PARAM+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM "+TABLE+where+" ORDER BY "+NUMPROG+" ASC";
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (applic != null) ps.setString(x++, applic);
            if (type != null) ps.setInt(x++, type);
            if (object_start != null) ps.setInt(x++, object_start);
            if (object_end != null) ps.setInt(x++, object_end);
            if (param != null) ps.setString(x++, param);

            rs = ps.executeQuery();
            if (rs.first()) return rs;
            else return null;
        }
        catch (SQLException err) { Globs.gest_errore(null, err, true, false); return null; }
    }
    /**
     * Limits the result to one RIGAPOS value when one is given; disabled rows are included because
     * no DISABLE clause is added.
     */
    public static ResultSet findrecord_rigapos(String code, String applic, Integer type, Integer object_start, Integer object_end, Integer rigapos)
    {
        if (Globs.DB.CONN_DBGEN==null) return null;

        ResultSet rs = null;

        try
        {
            if (code == null && applic == null) return null;
            
            String where = "";
            if (code != null) where += " @AND "+CODE+" = ?";
            if (applic != null) where += " @AND "+APPLIC+" = ?";
            if (type != null) where += " @AND "+TYPE+" = ?";
            if (object_start != null) where += " @AND "+OBJECT+" >= ?";
            if (object_end != null) where += " @AND "+OBJECT+" <= ?";
            if (rigapos != null) where += " @AND "+RIGAPOS+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM "+TABLE+where+" ORDER BY "+NUMPROG+" ASC";
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            if (code != null) ps.setString(x++, code);
            if (applic != null) ps.setString(x++, applic);
            if (type != null) ps.setInt(x++, type);
            if (object_start != null) ps.setInt(x++, object_start);
            if (object_end != null) ps.setInt(x++, object_end);
            if (rigapos != null) ps.setInt(x++, rigapos);

            rs = ps.executeQuery();
            if (rs.first()) return rs;
            else return null;
        }
        catch (SQLException err) { Globs.gest_errore(null, err, true, false); return null; }
    }
    /**
     * Finds the OBJ_GEN row for applic, searching every application when applic is null. It
     * returns the predefined match if there is one, else the non-predefined one, else null. Rows
     * are not ordered, so with several matches the database decides which comes first. An
     * SQLException here returns null without calling gest_errore.
     */
    public static ResultSet findpredef(String applic)
    {
        if (Globs.DB.CONN_DBGEN==null) return null;

        ResultSet rs = null;

        try
        {
            // Two passes with the same clause text: i=0 binds PREDEFINITO true and i=1 binds
            // false.
            for (int i=0; i<2; i++)
            {
                String where = "";
                where += " @AND "+PREDEFINITO+" = ?";
                if (applic != null) where += " @AND "+APPLIC+" = ?";
                where += " @AND "+OBJECT+" = ?";
                where = where.replaceFirst("@AND", "WHERE");
                where = where.replaceAll("@AND", "AND");
                String query = "SELECT * FROM "+TABLE+where;
                PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                int x = 1;

                switch (i)
                {
                    case 0: ps.setBoolean(x++, true); break;
                    case 1: ps.setBoolean(x++, false); break;
                }
                if (applic != null) ps.setString(x++, applic);
                ps.setInt(x++, OBJ_GEN);

                rs = ps.executeQuery();
                // A match on the first pass ends the search. The second pass returns null when it
                // finds nothing; otherwise it leaves the loop and returns its set on the first
                // row.
                if (i == 0 && rs.first()) return rs;
                if (i == 1 && !rs.first()) return null;
            }
            
            return rs;
        }
        catch (SQLException err) { return null; }
    }
    /**
     * Copies every row of the old stream except its OBJ_GEN row to new_code and new_applic with
     * one INSERT ... SELECT, keeping every other column, numprog included. Returns false with no
     * connection or after gest_errore reports an SQLException, for example a key clash when the
     * target stream already has those numprog values. With old_code and old_applic both null, only
     * OBJ_GEN is excluded, so every stream is copied.
     */
    public static boolean duplicate_All(String old_code, String old_applic, String new_code, String new_applic)
    {
        if (Globs.DB.CONN_DBGEN==null) return false;

        ResultSet rs = null;

        try
        {
            String where = "";
            if (old_code != null) where += " @AND "+CODE+" = ?";
            if (old_applic != null) where += " @AND "+APPLIC+" = ?";
            where += " @AND "+OBJECT+" <> ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            // The comma-separated list of all columns is read from the database rather than from
            // these constants. It serves as the INSERT target list and, after substitution, as the
            // SELECT list.
            String old_cols = "", new_cols = "";
            ArrayList<String> vett_cols = Globs.DB.getTableCols(Globs.DB.CONN_DBGEN, TABLE);
            for (int i=0; i<vett_cols.size(); i++)
            {
                if (i==vett_cols.size()-1) old_cols+=vett_cols.get(i);
                else old_cols+=vett_cols.get(i)+",";
            }
            new_cols = old_cols;
            // i nuovi codice e applicazione sono passati come parametri della select
            boolean bind_code = new_cols.contains(CODE+",");
            // Names are matched together with their trailing comma, so a column that comes last in
            // the list would not be replaced; CREATE_TABLE puts code and applic first.
            boolean bind_applic = new_cols.contains(APPLIC+",");
            // For example, 'flussi_code,flussi_applic,flussi_numprog,...' becomes
            // '?,?,flussi_numprog,...', so each selected row carries the new code and applic and
            // keeps its other values.
            new_cols = new_cols.replace(CODE+",", "?,");
            new_cols = new_cols.replace(APPLIC+",", "?,");
            String query = "INSERT INTO "+TABLE+" ("+old_cols+")"+
                           " SELECT "+new_cols+" FROM "+TABLE+where;

            // Every call writes the arguments and the final SQL to standard output.
            System.out.println("old_code = "+old_code+" - old_progr = "+old_applic+" - new_code = "+new_code+" - new_progr = "+new_applic);
            System.out.println(query);
            
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            // The select-list placeholders come before the WHERE ones in the SQL text, so the new
            // values are bound first. Binding code before applic relies on CODE preceding APPLIC
            // in the column order. String.valueOf turns a null new value into the text "null".
            if (bind_code) ps.setString(x++, String.valueOf(new_code));
            if (bind_applic) ps.setString(x++, String.valueOf(new_applic));
            if (old_code != null) ps.setString(x++, old_code);
            if (old_applic != null) ps.setString(x++, old_applic);
            // OBJ_GEN fills the OBJECT <> ? clause, which keeps the stream's general row out of
            // the copy.
            ps.setInt(x++, OBJ_GEN);

            ps.executeUpdate();
            return true;
        }
        catch (SQLException e) { Globs.gest_errore(null, e, true, false); return false; }
    }
    /**
     * Builds a SELECT on tabname. The column list is the table keys, then the fixcols, then the
     * PARAM of every OBJ_COLDB row of the stream. The joins come from the TABLEJOIN of the OBJ_GEN
     * row, followed by join_agg. Returns null with no connection, when the stream has no rows, or when no column is
     * collected. where, groupby and orderby are appended as given, so where must carry its own
     * leading space and WHERE keyword.
     */
    public static String getQuery(String code, String applic, String tabname, ArrayList<String> fixcols, String join_agg, String where, String groupby, String orderby, boolean abil_count)
    {
        // controlli iniziali
        if (Globs.DB.CONN_DBGEN==null) return null;
        
        // variabili
        int type = Globs.DEF_INT;
        // query keeps its initial value until the SELECT is fully built, and that value is what
        // gets returned after an SQLException.
        String query = Globs.DEF_STRING, columns = Globs.DEF_STRING,
            join = Globs.DEF_STRING;
        
        // Null optional parts are replaced with Globs.DEF_STRING so they can be concatenated below
        // without null checks.
        if (where == null) where = Globs.DEF_STRING;
        if (join_agg == null) join_agg = Globs.DEF_STRING;
        if (groupby == null) groupby = Globs.DEF_STRING;
        if (orderby == null) orderby = Globs.DEF_STRING;
        
        try
        {
            // The range OBJ_GEN..OBJ_COLDB (0..1) fetches only the general row and the column
            // rows, enabled and in numprog order; null means the stream has none of them.
            ResultSet rs_flussi = findrecord(code, applic, null, OBJ_GEN, OBJ_COLDB);
            if (rs_flussi == null) return null;

            // estrai chiavi primarie
            ArrayList<String> name_keys = Globs.DB.getTableKeys(tabname);
            // Each key is followed by ', '; the trailing separator is trimmed before the query is
            // assembled.
            for (int y=0; y<name_keys.size(); y++) columns += name_keys.get(y)+", ";

            // aggiungi i campi richiesti non ancora presenti
            if (fixcols!=null && !fixcols.contains("*"))
            {
                // A fixcol is skipped when its text already appears anywhere in the list, by a
                // plain substring test.
                for (int y=0; y<fixcols.size(); y++)
                    if (columns.indexOf(fixcols.get(y)) == -1) columns += fixcols.get(y)+", ";
            }

            // estrai i campi ed i join aggiuntivi
            while (!rs_flussi.isAfterLast())
            {
                // The set arrives on its first row, so the loop reads before advancing and stops
                // once past the last row. With several OBJ_GEN rows, the last TABLEJOIN wins. A
                // PARAM is added only if its exact text followed by ', ' is not already listed.
                type = rs_flussi.getInt(OBJECT);
                if (type == OBJ_GEN) join = rs_flussi.getString(TABLEJOIN);
                else
                if (rs_flussi.getInt(OBJECT) == OBJ_COLDB &&
                    columns.indexOf(rs_flussi.getString(PARAM)+", ") == -1)
                    columns += rs_flussi.getString(PARAM)+", ";
                rs_flussi.next();
            }
            rs_flussi.close();

            // sostituisci i nomi db dei join
            if (!join.isEmpty())
            {
                int tabname_conntype = Globs.DB.getConnType(tabname);
                // Splitting on 'LEFT JOIN ' leaves the text before the first join at index 0,
                // which is skipped. Each later piece begins with a table name that ends at ' AS '
                // or ' ON '; pieces with neither are left unchanged.
                String [] joins = join.split("LEFT JOIN ");
                for (int x=1; x<joins.length; x++)
                {
                    if (joins[x].startsWith(" ")) joins[x] = joins[x].substring(1);
                    String tmp_table = null;
                    if (joins[x].indexOf(" AS ") != -1) tmp_table = joins[x].substring(0, joins[x].indexOf(" AS "));
                    else if (joins[x].indexOf(" ON ") != -1) tmp_table = joins[x].substring(0, joins[x].indexOf(" ON "));
                    else continue;
                    // A joined table that lives in the other database gets that database's name as
                    // a qualifier. With tabname in DBGEN and 'LEFT JOIN t2 AS b ON ...' where t2
                    // is in DBAZI, the clause becomes 'LEFT JOIN <DBAZI_NAME>.t2 AS b ON ...'.
                    // replaceFirst treats its search text as a regular expression and changes only
                    // the first occurrence.
                    if (tabname_conntype == Database.DBAZI && Globs.DB.getConnType(tmp_table) == Database.DBGEN)
                        join = join.replaceFirst("LEFT JOIN " + tmp_table, "LEFT JOIN " + Database.DBGEN_NAME + "." + tmp_table);
                    if (tabname_conntype == Database.DBGEN && Globs.DB.getConnType(tmp_table) == Database.DBAZI)
                        join = join.replaceFirst("LEFT JOIN " + tmp_table, "LEFT JOIN " + Globs.DB.DBAZI_NAME + "." + tmp_table);
                }
            }

            // join_agg follows the stream's joins after one space and does not get database
            // prefixes.
            if (!join_agg.isEmpty()) join += " "+join_agg;

            if (columns!=null && !columns.isEmpty())
            {
                // The keywords are added here, so callers pass groupby and orderby as bare column
                // lists.
                if (!groupby.isEmpty()) groupby = " GROUP BY "+groupby;
                if (!orderby.isEmpty()) orderby = " ORDER BY "+orderby;
                String count = Globs.DEF_STRING;
                if (abil_count)
                {
                    // The totcount subquery repeats the same FROM, joins and WHERE, so every
                    // result row carries the total. A groupby of 'a, b' has become ' GROUP BY a,
                    // b', and swapping the keyword gives COUNT( DISTINCT a, b), the number of
                    // distinct groups; without grouping it is COUNT(*).
                    if (!groupby.isEmpty())
                        count = ", (SELECT COUNT("+groupby.replace("GROUP BY", "DISTINCT")+")"+
                                 " FROM "+tabname+" "+join+where+")"+" AS totcount";
                    else
                        count = ", (SELECT COUNT(*)"+
                                 " FROM "+tabname+" "+join+where+")"+" AS totcount";
                }

                // '*' in fixcols replaces the whole collected list, though the keys and PARAM
                // columns still had to make the list non-empty. Otherwise the list is cut at its
                // last comma, so 'id, name, ' becomes 'id, name'. totcount is appended in both
                // cases.
                if (fixcols!=null && fixcols.contains("*")) columns = "*";
                else columns = columns.substring(0, columns.lastIndexOf(","));
                // With tabname t1, columns 'id, name', an empty join, where ' WHERE id > 0',
                // orderby 'name' and counting on, this gives 'SELECT id, name, (SELECT COUNT(*)
                // FROM t1  WHERE id > 0) AS totcount FROM t1  WHERE id > 0 ORDER BY name'.
                query = "SELECT "+columns+count+" FROM "+tabname+" "+join+where+groupby+orderby;
            }
            else
                return null;
        }
        catch (SQLException e) { Globs.gest_errore(null, e, true, false); }
        
        // Also reached after an SQLException, in which case query is returned as it stood when the
        // error was thrown.
        return query;
    }
    public static String getQuery(String code, String applic, String tabname, ArrayList<String> fixcols, String join_agg, String where, String groupby, String orderby)
    {
        // This overload always adds the totcount subquery.
        return getQuery(code, applic, tabname, fixcols, join_agg, where, groupby, orderby, true);
    }
    /**
     * Opens Popup_Lista's list dialog on the flussi table over the general connection and returns
     * the map it produces. Without lp, a ListParams for TABLE is created; a non-null titolo
     * overrides TITOLO, also on a caller's lp, which is changed in place.
     */
    public static HashMap<String,String> lista(String progname, String titolo, ListParams lp)
    {
        if (lp==null) lp = new ListParams(TABLE);
        if (titolo!=null) lp.TITOLO = titolo;
        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);
    }
}
