package program.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import program.globs.Globs;

public class Database {

    public Connection CONN_DBALL = null;

    public Connection CONN_DBGEN = null;

    public static String DBGEN_NAME = "azienda";

    public static String DBUSER = null;

    public static int DBGEN = 0;

    public static int DBAZI = 1;

    public boolean existClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public int getConnType(String tabname) {
        int ret = DBGEN;

        if (Globs.checkNullEmpty(tabname)) {
            return ret;
        }
        Class<?> clDe = null;
        try {
            String packName = tabname.substring(0, 1).toUpperCase() + tabname.substring(1);
            try {
                if (clDe == null) {
                    clDe = Class.forName("program.db.aziendali." + packName);
                }
            } catch (ClassNotFoundException ex) {
            }
            try {
                if (clDe == null) {
                    clDe = Class.forName("program.commzinc.db." + packName);
                }
            } catch (ClassNotFoundException ex) {
            }
            try {
                if (clDe == null) {
                    clDe = Class.forName("program.trasporti.db." + packName);
                }
            } catch (ClassNotFoundException ex) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // A table with a class in one of the company packages lives in the company database
            if (clDe != null) {
                ret = DBAZI;
            }
            clDe = null;
        }
        return ret;
    }

    public String getUUID() {
        if (this.CONN_DBGEN == null) {
            return null;
        }
        String uuid = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            st = this.CONN_DBGEN.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            rs = st.executeQuery("SELECT UUID()");
            if (rs.next()) {
                uuid = rs.getString(1);
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return uuid;
    }

    public boolean firstIntro() {
        if (this.CONN_DBGEN == null) {
            return false;
        }
        boolean ret = true;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = this.CONN_DBGEN.prepareStatement("SHOW DATABASES LIKE ?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            st.setString(1, DBGEN_NAME + "_%");
            rs = st.executeQuery();
            if (rs.next()) {
                ret = false;
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
            ret = true;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public Integer getConnGenNumber(String dbname) {
        Integer numconn = Globs.DEF_INT;
        if (this.CONN_DBGEN == null) {
            return numconn;
        }
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            String query = "";
            boolean hasDbName = dbname != null && !dbname.isEmpty();
            if (hasDbName) {
                query = "SELECT * FROM information_schema.PROCESSLIST WHERE user=? AND db=? GROUP BY SUBSTRING_INDEX(HOST, ':', 1), DB;";
            } else {
                query = "SELECT * FROM information_schema.PROCESSLIST WHERE user=? AND db=?;";
            }
            st = this.CONN_DBGEN.prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            st.setString(1, DBUSER);
            st.setString(2, hasDbName ? dbname : DBGEN_NAME);
            rs = st.executeQuery();
            if (!rs.next()) {
                return numconn;
            }
            while (!rs.isAfterLast()) {
                numconn++;
                rs.next();
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return numconn;
    }

    public Integer getConnNumber(String dbname) {
        Integer numconn = Globs.DEF_INT;
        if (this.CONN_DBGEN == null) {
            return numconn;
        }

        if (Globs.checkNullEmpty(dbname)) {
            return numconn;
        }

        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // Counts the other computers holding a login lock on the database
            String query = "SELECT * FROM lockrec WHERE lockrec_database = ?"
                    + " AND LEFT(lockrec_chiavelock, 6)" + " = 'Login~' AND "
                    + "lockrec_namepc" + " <> ?"
                    + " GROUP BY " + "lockrec_namepc" + ";";

            st = this.CONN_DBGEN.prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            st.setString(1, dbname);
            st.setString(2, Globs.getComputerName() + "~" + System.getProperty("user.name"));
            rs = st.executeQuery();
            if (!rs.next()) {
                return numconn;
            }
            while (!rs.isAfterLast()) {
                numconn++;
                rs.next();
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return numconn;
    }

    public ArrayList<String> getAllDBS() {
        if (this.CONN_DBALL == null) {
            return null;
        }
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> vett = null;
        try {
            st = this.CONN_DBALL.prepareStatement("SHOW DATABASES LIKE ?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            st.setString(1, DBGEN_NAME + "%");
            rs = st.executeQuery();
            if (rs.next()) {
                vett = new ArrayList<>();
                while (!rs.isAfterLast()) {
                    vett.add(rs.getString(1));
                    rs.next();
                }
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
            vett = null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return vett;
    }

    public boolean checkExistDB(String dbname) {
        boolean ret = false;
        if (this.CONN_DBALL == null) {
            return ret;
        }
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = this.CONN_DBALL.prepareStatement("SHOW DATABASES LIKE ?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            st.setString(1, dbname);
            rs = st.executeQuery();
            if (rs.next()) {
                ret = true;
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
            ret = true;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public boolean checkExistTab(Connection conn, String tabname) {
        if (conn == null) {
            return false;
        }
        boolean ret = false;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = conn.prepareStatement("SHOW TABLES LIKE ?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            st.setString(1, tabname);
            rs = st.executeQuery();
            if (rs.next()) {
                ret = true;
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
            ret = true;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public int countTab(Connection conn, String tabname, String where) {
        if (conn == null) {
            return 0;
        }
        Statement st = null;
        ResultSet rs = null;

        if (where == null) {
            where = Globs.DEF_STRING;
        }
        int records = 0;

        try {
            if (!where.isEmpty() && where.contains("@")) {
                where = where.replaceFirst("@AND", "WHERE");
                where = where.replaceAll("@AND", "AND");
            }
            st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            rs = st.executeQuery("SELECT COUNT(*) FROM " + tabname + " " + where);
            if (rs.next()) {
                records = rs.getInt(1);
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return records;
    }

    public String getCreateTableQuery(String dbname, String tabname) {
        if (this.CONN_DBALL == null) {
            return Globs.DEF_STRING;
        }
        String result = Globs.DEF_STRING;
        Statement st = null;
        ResultSet rs = null;
        try {
            st = this.CONN_DBALL.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            rs = st.executeQuery("SHOW CREATE TABLE " + quoteIdent(dbname) + "." + quoteIdent(tabname));
            if (rs.next()) {
                /*
                 * Result is a two column resultset. First is table name. Second is create code.
                 */
                result = rs.getString("Create Table");
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return (result);
    }

    public String getInsertSTR(Connection conn, String tabell) {
        String insert;
        String cols;

        ArrayList<String> vett_cols = this.getTableCols(conn, tabell);
        if (vett_cols == null) {
            return null;
        }

        cols = new String(new char[vett_cols.size()]).replace("\0", "?,");
        cols = cols.substring(0, cols.length() - 1);
        insert = "INSERT INTO " + tabell + " VALUES (" + cols + ")";

        return insert;

    }

    public String getUpdateSTR(Connection conn, String tabname) {
        String update;
        update = "UPDATE " + tabname + " SET ";
        ArrayList<String> vett_cols = this.getTableCols(conn, tabname);
        if (vett_cols == null) {
            return null;
        }
        for (int x = 0; x < vett_cols.size(); x++) {
            if (x == vett_cols.size() - 1) {
                update += vett_cols.get(x) + " = ?";
            } else {
                update += vett_cols.get(x) + " = ?,";
            }

        }
        ArrayList<String> name_keys = this.getTableKeys(tabname);
        for (int x = 0; x < name_keys.size(); x++) {
            update += " @AND " + name_keys.get(x) + " = ?";
        }
        update = update.replaceFirst("@AND", "WHERE");
        update = update.replaceAll("@AND", "AND");
        return update;

    }

    public String creaQuery(Connection conn, String tabname, ArrayList<String> val_keys, ArrayList<String> name_cols,
            ArrayList<String> val_cols) {
        if (conn == null) {
            return null;
        }
        String query = null;
        try {
            String where = "";
            ArrayList<String> name_keys = this.getTableKeys(tabname);
            for (int x = 0; x < name_keys.size(); x++) {
                where += " @AND " + name_keys.get(x) + " = ?";
            }
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            query = "SELECT * FROM " + tabname + where;

            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            int x = 1;

            for (int i = 0; i < name_keys.size(); i++) {
                ps.setString(x++, val_cols.get(i));
            }
            for (int i = 0; i < name_keys.size(); i++) {
                ps.setString(x++, val_keys.get(i));
            }
            ps.executeQuery();
            return query;
        } catch (SQLException ex) {
        }
        return query;
    }

    private static String quoteIdent(String name) {
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }

}// END CLASS
