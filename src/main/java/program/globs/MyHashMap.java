/*
 * Holds loosely typed values under string keys and gives typed getters that convert whatever is
 * stored into the requested type. When the key is missing, the value is null or the type is not
 * handled, a getter returns a fallback instead: a Globs default, false, an empty array or null.
 * putRowRS and putRowTabNameRS fill the map from the current row of a JDBC ResultSet. They store
 * each supported column as a String, Integer, Long, Double, Boolean or byte[], and run date and
 * time columns through Globs.convdate in database or display mode. The date and time getters read
 * the value as text through getString and convert it again with Globs.convdate.
 */
package program.globs;

import java.awt.Color;
import java.awt.Font;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MyHashMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
    private boolean dbformat = false;

    public MyHashMap() {
        super();
    }

    public MyHashMap(final boolean dbformat) {
        super();
        this.dbformat = dbformat;
    }

    /**
     * Builds a map that starts with a single entry.
     */
    public MyHashMap(final String key, final Object value) {
        put(key, value);
    }

    public void setDbFormat(final boolean dbformat) {
        this.dbformat = dbformat;
    }

    /**
     * getString is used here, so a Double arrives already formatted as text before Globs.convdate
     * reads it as a database-mode date.
     */
    public String getDateDB(final String key) {
        return Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, getString(key));
    }

    public String getTimeVIS(final String key) {
        return Globs.convdate(Globs.DATE_VIS, Globs.TYPE_TIME, getString(key));
    }

    public String getTimeDB(final String key) {
        return Globs.convdate(Globs.DATE_DBS, Globs.TYPE_TIME, getString(key));
    }

    public String getDatetimeDB(final String key) {
        return Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, getString(key));
    }

    public String getDateVIS(final String key) {
        return Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, getString(key));
    }

    public String getDatetimeVIS(final String key) {
        return Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, getString(key));
    }

    /**
     * Only Doubles get special formatting; every other type goes through String.valueOf. The
     * pattern "#0.00" with at most 8 fraction digits gives at least one integer digit, two to
     * eight decimals and no grouping: 3.0 becomes "3.00", 0.125 stays "0.125" and 1.123456789
     * rounds to "1.12345679". The decimal separator comes from the default locale, so the same
     * value can come out as "3,00".
     */
    public String getString(final String key) {
        String ret = Globs.DEF_STRING;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof Double) {
            final Double tmp = (Double) get(key);
            // A value equal to Globs.DEF_DOUBLE skips the pattern and prints in Double.toString
            // form.
            if (!tmp.equals(Globs.DEF_DOUBLE)) {
                final DecimalFormat df = new DecimalFormat("#0.00");
                df.setMaximumFractionDigits(8);
                ret = df.format(get(key));
            } else {
                ret = String.valueOf(get(key));
            }
        } else {
            ret = String.valueOf(get(key));
        }
        return ret;
    }

    /**
     * A String is parsed with Integer.valueOf, so "12.5" or "abc" leave DEF_INT in place. Double
     * and Float are truncated toward zero, and a Long keeps only its low 32 bits, so 4294967297L
     * becomes 1. Any type not listed, such as Boolean, returns DEF_INT.
     */
    public Integer getInt(final String key) {
        Integer ret = Globs.DEF_INT;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof String) {
            try {
                ret = Integer.valueOf((String) get(key));
            } catch (final NumberFormatException ex) {
            }
        } else if (get(key) instanceof Double) {
            ret = ((Double) get(key)).intValue();
        } else if (get(key) instanceof Float) {
            ret = ((Float) get(key)).intValue();
        } else if (get(key) instanceof Long) {
            ret = ((Long) get(key)).intValue();
        } else if (get(key) instanceof Integer) {
            ret = (Integer) get(key);
        }
        return ret;
    }

    /**
     * Follows the same rules as getInt but widens Integer. A decimal string such as "12.5" does
     * not parse and yields DEF_LONG.
     */
    public Long getLong(final String key) {
        Long ret = Globs.DEF_LONG;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof String) {
            try {
                ret = Long.valueOf((String) get(key));
            } catch (final NumberFormatException ex) {
            }
        } else if (get(key) instanceof Double) {
            ret = ((Double) get(key)).longValue();
        } else if (get(key) instanceof Float) {
            ret = ((Float) get(key)).longValue();
        } else if (get(key) instanceof Integer) {
            ret = ((Integer) get(key)).longValue();
        } else if (get(key) instanceof Long) {
            ret = (Long) get(key);
        }
        return ret;
    }

    /**
     * Only String, Float, Double and Integer are converted; any other stored type returns
     * DEF_DOUBLE.
     */
    public Double getDouble(final String key) {
        Double ret = Globs.DEF_DOUBLE;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof String) {
            try {
                ret = Double.valueOf((String) get(key));
            } catch (final NumberFormatException ex) {
            }
        } else if (get(key) instanceof Float) {
            // Going through the Float's text keeps its short decimal form: 0.1f becomes 0.1 rather
            // than 0.10000000149011612.
            ret = Double.valueOf(String.valueOf(get(key)));
        } else if (get(key) instanceof Double) {
            ret = (Double) get(key);
        } else if (get(key) instanceof Integer) {
            ret = ((Integer) get(key)) * 1.0;
        }
        return ret;
    }

    /**
     * Only String, Double and Float are converted; anything else returns DEF_FLOAT.
     */
    public Float getFloat(final String key) {
        Float ret = Globs.DEF_FLOAT;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof String) {
            try {
                ret = Float.valueOf((String) get(key));
            } catch (final NumberFormatException ex) {
            }
        } else if (get(key) instanceof Double) {
            // Parsing the Double's text rounds it to the nearest float, and a value beyond float
            // range such as 1e300 becomes Infinity.
            ret = Float.valueOf(String.valueOf(get(key)));
        } else if (get(key) instanceof Float) {
            ret = (Float) get(key);
        }
        return ret;
    }

    /**
     * Strings are interpreted by Globs.chartobool and Integers by Globs.inttobool. A missing key
     * or any other type reads as false.
     */
    public Boolean getBoolean(final String key) {
        Boolean ret = false;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof String) {
            ret = Globs.chartobool((String) get(key));
        } else if (get(key) instanceof Integer) {
            ret = Globs.inttobool((Integer) get(key));
        } else if (get(key) instanceof Boolean) {
            ret = (Boolean) get(key);
        }
        return ret;
    }

    /**
     * Returns the stored Blob reference itself, or null when absent or of another type.
     */
    public Blob getBlob(final String key) {
        Blob ret = null;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof Blob) {
            ret = (Blob) get(key);
        }
        return ret;
    }

    /**
     * Returns an empty array rather than null when nothing usable is stored. A stored array is
     * returned by reference, so writing into it changes the map's content.
     */
    public byte[] getBytes(final String key) {
        byte[] ret = new byte[]{};
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof byte[]) {
            ret = (byte[]) get(key);
        }
        return ret;
    }

    /**
     * Yields the stored list with unknown element type, or null when absent or not an ArrayList.
     */
    public ArrayList<?> getArrayList(final String key) {
        ArrayList<?> ret = null;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof ArrayList) {
            ret = (ArrayList<?>) get(key);
        }
        return ret;
    }

    public Color getColor(final String key) {
        Color ret = null;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof Color) {
            ret = (Color) get(key);
        }
        return ret;
    }

    public Font getFont(final String key) {
        Font ret = null;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof Font) {
            ret = (Font) get(key);
        }
        return ret;
    }

    /**
     * Gives access to a nested map stored as a value, or null when the value is absent or of
     * another type.
     */
    public MyHashMap getMyHashMap(final String key) {
        MyHashMap ret = null;
        if (this == null || size() <= 0 || key == null || key.isEmpty() || !containsKey(key)) {
            return ret;
        }
        if (get(key) == null) {
            return ret;
        }
        if (get(key) instanceof MyHashMap) {
            ret = (MyHashMap) get(key);
        }
        return ret;
    }

    /**
     * Reads only the row the ResultSet is currently on, so the caller must have positioned it, for
     * example with next(). Keys are column labels: a later column with a duplicate label
     * overwrites an earlier one, and existing keys are never cleared, so reusing the map merges
     * rows. Column types outside the list below, such as CHAR or DECIMAL, add no key. Per JDBC, a
     * SQL NULL in a numeric or BIT column comes back as 0, 0.0 or false, while a NULL VARCHAR is
     * stored as null. On SQLException the trace is printed and columns already put stay in the
     * map.
     */
    public void putRowRS(final ResultSet rs, final boolean dbformat) {
        try {
            if (rs == null) {
                return;
            }
            int mode_date = Globs.DATE_DBS;
            if (!dbformat) {
                mode_date = Globs.DATE_VIS;
            }
            int i = 0;
            final ResultSetMetaData rsmd = rs.getMetaData();
            // JDBC column indexes start at 1, so the pre-increment walks 1 to getColumnCount
            // inclusive.
            while (++i <= rsmd.getColumnCount()) {
                if (rsmd.getColumnType(i) == Types.VARCHAR) {
                    put(rsmd.getColumnLabel(i), rs.getString(i));
                } else if (rsmd.getColumnType(i) == Types.DATE) {
                    put(rsmd.getColumnLabel(i), Globs.convdate(mode_date, Globs.TYPE_DATE, rs.getString(i)));
                } else if (rsmd.getColumnType(i) == Types.TIME) {
                    put(rsmd.getColumnLabel(i), Globs.convdate(mode_date, Globs.TYPE_TIME, rs.getString(i)));
                } else if (rsmd.getColumnType(i) == Types.TIMESTAMP) {
                    put(rsmd.getColumnLabel(i), Globs.convdate(mode_date, Globs.TYPE_DATETIME, rs.getString(i)));
                } else if (rsmd.getColumnType(i) == Types.INTEGER) {
                    put(rsmd.getColumnLabel(i), rs.getInt(i));
                } else if (rsmd.getColumnType(i) == Types.TINYINT) {
                    // TINYINT is stored as an Integer, the same as INTEGER, so getInt returns it
                    // without conversion.
                    put(rsmd.getColumnLabel(i), rs.getInt(i));
                } else if (rsmd.getColumnType(i) == Types.BIGINT) {
                    put(rsmd.getColumnLabel(i), rs.getLong(i));
                } else if (rsmd.getColumnType(i) == Types.DOUBLE) {
                    put(rsmd.getColumnLabel(i), rs.getDouble(i));
                } else if (rsmd.getColumnType(i) == Types.BIT) {
                    put(rsmd.getColumnLabel(i), rs.getBoolean(i));
                } else if (rsmd.getColumnType(i) == Types.LONGVARBINARY) {
                    put(rsmd.getColumnLabel(i), rs.getBytes(i));
                }
            }
        } catch (final SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prefixing the catalog lets columns with the same label from different catalogs coexist, for
     * example "shop.id" beside "stock.id". JDBC returns an empty catalog name when it does not
     * apply, which gives keys such as ".id". Apart from the key, every step matches putRowRS.
     */
    public void putRowTabNameRS(final ResultSet rs, final boolean dbformat) {
        try {
            if (rs == null) {
                return;
            }
            int mode_date = Globs.DATE_DBS;
            if (!dbformat) {
                mode_date = Globs.DATE_VIS;
            }
            int i = 0;
            final ResultSetMetaData rsmd = rs.getMetaData();
            // keys are prefixed with the column's catalog name
            while (++i <= rsmd.getColumnCount()) {
                if (rsmd.getColumnType(i) == Types.VARCHAR) {
                    put(rsmd.getCatalogName(i) + "." + rsmd.getColumnLabel(i), rs.getString(i));
                } else if (rsmd.getColumnType(i) == Types.DATE) {
                    put(rsmd.getCatalogName(i) + "." + rsmd.getColumnLabel(i), Globs.convdate(mode_date, Globs.TYPE_DATE, rs.getString(i)));
                } else if (rsmd.getColumnType(i) == Types.TIME) {
                    put(rsmd.getCatalogName(i) + "." + rsmd.getColumnLabel(i), Globs.convdate(mode_date, Globs.TYPE_TIME, rs.getString(i)));
                } else if (rsmd.getColumnType(i) == Types.TIMESTAMP) {
                    put(rsmd.getCatalogName(i) + "." + rsmd.getColumnLabel(i), Globs.convdate(mode_date, Globs.TYPE_DATETIME, rs.getString(i)));
                } else if (rsmd.getColumnType(i) == Types.INTEGER) {
                    put(rsmd.getCatalogName(i) + "." + rsmd.getColumnLabel(i), rs.getInt(i));
                } else if (rsmd.getColumnType(i) == Types.TINYINT) {
                    put(rsmd.getCatalogName(i) + "." + rsmd.getColumnLabel(i), rs.getInt(i));
                } else if (rsmd.getColumnType(i) == Types.BIGINT) {
                    put(rsmd.getCatalogName(i) + "." + rsmd.getColumnLabel(i), rs.getLong(i));
                } else if (rsmd.getColumnType(i) == Types.DOUBLE) {
                    put(rsmd.getCatalogName(i) + "." + rsmd.getColumnLabel(i), rs.getDouble(i));
                } else if (rsmd.getColumnType(i) == Types.BIT) {
                    put(rsmd.getCatalogName(i) + "." + rsmd.getColumnLabel(i), rs.getBoolean(i));
                } else if (rsmd.getColumnType(i) == Types.LONGVARBINARY) {
                    put(rsmd.getCatalogName(i) + "." + rsmd.getColumnLabel(i), rs.getBytes(i));
                }
            }
        } catch (final SQLException ex) {
            ex.printStackTrace();
        }
    }
}
