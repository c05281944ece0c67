/*
 * Defines the table of depreciation percentages keyed by fiscal group, fiscal category and
 * validity start date, and reads from it. Each row holds six kinds of percentage, each as a pair
 * of _civ and _fis columns. findrecord and getCoeffAmm both select the rows whose start date is on
 * or before a given date, sort them newest first and use only the first, so a later start date
 * supersedes earlier ones for the same group and category. getCoeffAmm then picks one column by
 * depreciation type and movement type and may reduce it by the row's coefficient column, while
 * lista opens the selection popup filtered by group and category.
 */
package program.db.aziendali;

import java.awt.Component;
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
import program.vari.Main;

public class Cespcoeffamm {

	public static int DB_TYPE = Database.DBAZI;	

    /**
     * Every column name carries the table name as prefix; the queries and getDouble calls below
     * read columns only through these constants.
     */
    public static final String TABLE 				             = "cespcoeffamm";
    public static final String CODEGRPFISC                       = TABLE + "_codegrpfisc";
    public static final String CODECATFISC                       = TABLE + "_codecatfisc";
    public static final String DTINIZVAL                         = TABLE + "_dtinizval";
    public static final String DESCRIPT                          = TABLE + "_descript";
    public static final String PERCNORMA_CIV                     = TABLE + "_percnorma_civ";
    public static final String PERCANTIC_CIV                     = TABLE + "_percantic_civ";
    public static final String PERCRITAR_CIV                     = TABLE + "_percritar_civ";
    public static final String PERCACCEL_CIV                     = TABLE + "_percaccel_civ";
    public static final String PERCCOEFF_CIV                     = TABLE + "_perccoeff_civ";
    public static final String PERCALTRO_CIV                     = TABLE + "_percaltro_civ";
    public static final String PERCNORMA_FIS                     = TABLE + "_percnorma_fis";
    public static final String PERCANTIC_FIS                     = TABLE + "_percantic_fis";
    public static final String PERCRITAR_FIS                     = TABLE + "_percritar_fis";
    public static final String PERCACCEL_FIS                     = TABLE + "_percaccel_fis";
    public static final String PERCCOEFF_FIS                     = TABLE + "_perccoeff_fis";
    public static final String PERCALTRO_FIS                     = TABLE + "_percaltro_fis";
    public static final String NOTE                              = TABLE + "_note";

	/**
	 * The composite primary key allows one row per group, category and start date, so inserting a
	 * second row with the same three values fails; every percentage defaults to 0.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
		+ CODEGRPFISC         						+ " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI		                +" NOT NULL DEFAULT '', "
		+ CODECATFISC         						+ " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI		                +" NOT NULL DEFAULT '', "
		+ DTINIZVAL         				    	+ " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
		+ DESCRIPT        					        + " VARCHAR(128) DEFAULT '', "
		+ PERCNORMA_CIV        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCANTIC_CIV        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCRITAR_CIV        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCACCEL_CIV        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCCOEFF_CIV        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCALTRO_CIV        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCNORMA_FIS        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCANTIC_FIS        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCRITAR_FIS        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCACCEL_FIS        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCCOEFF_FIS        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ PERCALTRO_FIS        					    + " DOUBLE DEFAULT " + 0 + ", "
		+ NOTE        					            + " VARCHAR(256) DEFAULT '', "
		+ "PRIMARY KEY ("+CODEGRPFISC+","+CODECATFISC+","+DTINIZVAL+")"
		+ ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	
	/**
	 * Adds a secondary index on the same three columns as the primary key; running it again once
	 * the index exists fails because the name is already taken.
	 */
	public final static String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("
		+ CODEGRPFISC+","
		+ CODECATFISC+","
		+ DTINIZVAL
		+")";

	

	// +-----------------------------------------------------------------------------------+
	// | FUNZIONI                                                                          |
	// +-----------------------------------------------------------------------------------+
	public static ResultSet findrecord(Connection conn,String codegrpfisc,String codecatfisc,String dtinizval ) {
		// Returns a result set already positioned on its newest matching row, which the caller
		// reads and must close, or null when the connection is null or closed, nothing matches, or
		// an SQLException occurs, which is swallowed. A null argument drops its condition, so with
		// all three null the whole table is read.
		ResultSet rs = null;
		try {
			if ((conn == null)||(conn.isClosed()))return null;
			String where = "";
			if (codegrpfisc != null)	where +=     " @AND " + CODEGRPFISC + " = ?";
			if (codecatfisc != null)	where +=     " @AND " + CODECATFISC + " = ?";
			// This is a "<=" match rather than equality, so a date returns every validity period
			// already started by then. Rows are sorted newest first, so first() lands on the
			// latest of them.
			if (dtinizval != null)	    where +=     " @AND " + DTINIZVAL   + " <= ?";
			// il primo @AND diventa WHERE
			where = where.replaceFirst("@AND","WHERE");
			// sostituisce i successivi con AND
			where = where.replaceAll("@AND","AND");
			// With only codegrpfisc and dtinizval given, where is " WHERE ..._codegrpfisc = ? AND
			// ..._dtinizval <= ?", and the loop below binds exactly those two placeholders.
			String query = "SELECT * FROM " + TABLE + where + " ORDER BY " + DTINIZVAL + " DESC";
			// A scrollable result set is needed because first() is called on it below.
			PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// x follows the same order in which the conditions were appended, so each placeholder
			// receives its own value.
			int x = 1;
			if (codegrpfisc != null) ps.setString(x++,codegrpfisc);
			if (codecatfisc != null) ps.setString(x++,codecatfisc);
			if (dtinizval != null) ps.setString(x++,dtinizval);
			rs = ps.executeQuery();
			if ((rs != null)&&(rs.first())) return rs;
		} catch (SQLException err) {
		}
		return null;
	}
	

	/**
	 * Returns Globs.DEF_DOUBLE when the connection is null or closed, no row is valid at dtammort,
	 * the typeamm/typemov pair matches none of the ten branches, or an SQLException is thrown
	 * before any percentage is read.
	 */
	public static Double getCoeffAmm(Connection conn,Component context,String progname ,String codegrpfisc,String codecatfisc,
									 String dtinizutil, String dtammort,int typeamm,int typemov) {

		Double coeffamm = Globs.DEF_DOUBLE;
		ResultSet cespcoefamm = null;
		try {
			if ((conn == null)||(conn.isClosed())) return coeffamm;
			DatabaseActions tab_cespcoeffamm = new DatabaseActions(context,conn,Cespcoeffamm.TABLE,progname,false,false,false);
			String query = "SELECT * FROM " + Cespcoeffamm.TABLE + " WHERE " + Cespcoeffamm.CODEGRPFISC + " = ?" + " AND " +
											  Cespcoeffamm.CODECATFISC + " = ?" + " AND " +
											  Cespcoeffamm.DTINIZVAL   + " <= ?" + " ORDER BY " +
											  Cespcoeffamm.DTINIZVAL   + " DESC";
			PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setString(1,codegrpfisc);
			ps.setString(2,codecatfisc);
			// The validity lookup uses only dtammort; dtinizutil matters only for the reduction
			// step further down.
			ps.setString(3,dtammort);
			cespcoefamm = ps.executeQuery();
			if(cespcoefamm == null) return coeffamm;
			// An empty result is closed here because the early return skips the close at the end.
			if (!cespcoefamm.first()) {
				cespcoefamm.close();
				return coeffamm;
			}
			// Each pair of Cespmov constants selects one _fis or _civ column; the _perccoeff_
			// columns are never chosen here and serve only as the reduction.
			if (typeamm == Cespmov.TYPEAMM_NORM && typemov == Cespmov.TYPEMOV_FIS) {
				coeffamm = cespcoefamm.getDouble(Cespcoeffamm.PERCNORMA_FIS);
			} else if (typeamm == Cespmov.TYPEAMM_NORM && typemov == Cespmov.TYPEMOV_CIV) {
				coeffamm = cespcoefamm.getDouble(Cespcoeffamm.PERCNORMA_CIV);
			} else if (typeamm == Cespmov.TYPEAMM_ANTIC && typemov == Cespmov.TYPEMOV_FIS) {
				coeffamm = cespcoefamm.getDouble(Cespcoeffamm.PERCANTIC_FIS);
			} else if (typeamm == Cespmov.TYPEAMM_ANTIC && typemov == Cespmov.TYPEMOV_CIV) {
				coeffamm = cespcoefamm.getDouble(Cespcoeffamm.PERCANTIC_CIV);
			} else if (typeamm == Cespmov.TYPEAMM_RITARD && typemov == Cespmov.TYPEMOV_FIS) {
				coeffamm = cespcoefamm.getDouble(Cespcoeffamm.PERCRITAR_FIS);
			} else if (typeamm == Cespmov.TYPEAMM_RITARD && typemov == Cespmov.TYPEMOV_CIV) {
				coeffamm = cespcoefamm.getDouble(Cespcoeffamm.PERCRITAR_CIV);
			} else if (typeamm == Cespmov.TYPEAMM_ACCEL && typemov == Cespmov.TYPEMOV_FIS) {
				coeffamm = cespcoefamm.getDouble(Cespcoeffamm.PERCACCEL_FIS);
			} else if (typeamm == Cespmov.TYPEAMM_ACCEL && typemov == Cespmov.TYPEMOV_CIV) {
				coeffamm = cespcoefamm.getDouble(Cespcoeffamm.PERCACCEL_CIV);
			} else if (typeamm == Cespmov.TYPEAMM_ALTRO && typemov == Cespmov.TYPEMOV_FIS) {
				coeffamm = cespcoefamm.getDouble(Cespcoeffamm.PERCALTRO_FIS);
			} else if (typeamm == Cespmov.TYPEAMM_ALTRO && typemov == Cespmov.TYPEMOV_CIV) {
				coeffamm = cespcoefamm.getDouble(Cespcoeffamm.PERCALTRO_CIV);
			}
			// Se la data amm.to e la data inizio utilizzo sono omogenee si applica la percentuale di riduzione
			if (!Globs.checkNullEmpty(dtinizutil) && !Globs.checkNullEmpty(dtammort) && Globs.getCampoData(1,dtinizutil).equalsIgnoreCase(Globs.getCampoData(1,dtammort))) {
				// The reduction applies only when Globs.getCampoData(1, ...) gives the same text
				// for both dates, ignoring case, and neither date is null or empty.
				Double coeffrid = Globs.DEF_DOUBLE;
				if (typemov == Cespmov.TYPEMOV_FIS) coeffrid = cespcoefamm.getDouble(Cespcoeffamm.PERCCOEFF_FIS);
				else if (typemov == Cespmov.TYPEMOV_CIV) coeffrid = cespcoefamm.getDouble(Cespcoeffamm.PERCCOEFF_CIV);
				// Neither value may equal Globs.DEF_DOUBLE, so an unset percentage or coefficient
				// leaves coeffamm unchanged.
				if (!coeffrid.equals(Globs.DEF_DOUBLE) && !coeffamm.equals(Globs.DEF_DOUBLE)) {
					// For example, coeffamm 20 and coeffrid 50 give 20 - (20 * 50) / 100 = 10,
					// then rounded to Main.gv.decconto decimals.
					coeffamm = coeffamm - ((coeffamm * coeffrid) / 100);
					coeffamm = Globs.DoubleRound(coeffamm,Main.gv.decconto);
				}
			}
			cespcoefamm.close();
		} catch (SQLException err) {
			// On an error the result set is still closed, and any percentage read before the
			// failure is returned.
			try {
				if (cespcoefamm != null) cespcoefamm.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return coeffamm;
		}
		return coeffamm;
	}
	// +-----------------------------------------------------------------------------------+
	// | Lista / Scelta                                                        			   |
	// +-----------------------------------------------------------------------------------+
	public static HashMap<String, String> lista(Connection conn,String progname,String titolo,String codegrpfisc,String codecatfisc,ListParams lp) {
		// Filters are appended to lp.WHERE, so conditions already set by the caller are kept; a
		// caller-supplied lp must have a non-null WHERE. Values go into the text as quoted
		// literals through sqlString, not as bound parameters.
		if (lp==null) lp = new ListParams(Cespcoeffamm.TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		if (codegrpfisc != null) lp.WHERE = lp.WHERE.concat(" @AND " + CODEGRPFISC + " = '" + sqlString(codegrpfisc) + "'");
		if (codecatfisc != null) lp.WHERE = lp.WHERE.concat(" @AND " + CODECATFISC + " = '" + sqlString(codecatfisc) + "'");
		return Popup_Lista.showDialog(conn,progname,Cespcoeffamm.TABLE,lp);
	}

	/**
	 * Doubles each backslash and each single quote for use inside a single-quoted literal, for
	 * example O'K becomes O''K.
	 */
	private static String sqlString(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
