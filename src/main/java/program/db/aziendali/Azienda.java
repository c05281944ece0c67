/*
 * Defines the column names, coded values and table DDL for the azienda table, and reads its one
 * record into a map. Every column name is TABLE plus an underscore and a suffix, so CREATE_TABLE,
 * CREATE_INDEX, findrecord and callers all spell columns the same way. CREATE_TABLE must run
 * before CREATE_INDEX, since the index is added with ALTER TABLE. findrecord selects the row keyed
 * by DEF_CODE and returns it as a MyHashMap from DatabaseActions.getMyHashMapFromRS, or null when
 * the connection is unusable or the query fails.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Azienda {

	/**
	 * Names the database that holds this table; it is not final, so any code can reassign it at
	 * runtime.
	 */
	public static int DB_TYPE = Database.DBAZI;
	
	/**
	 * Used both as the table name in every statement and as the prefix of every column constant,
	 * so renaming it renames all columns too.
	 */
	public static final String TABLE = "azienda";

	/* Azienda Campi */
	public static final String CODE = TABLE + "_code";
	/**
	 * CODE, declared just above, is the primary key; RAGSOC is a VARCHAR(256) column, the widest
	 * text column in CREATE_TABLE.
	 */
	public static final String RAGSOC = TABLE + "_ragsoc";

	/**
	 * In CREATE_TABLE, FISPERS is a BOOL, FISSESSO, FISSTATOCIV and FISCARICA are TINYINT codes,
	 * FISNASCDT is a DATE defaulting to Globs.DEF_DATE, and FISCF is VARCHAR(16).
	 */
	public static final String FISPERS = TABLE + "_fispers";
	public static final String FISCOGNOME = TABLE + "_fiscognome";
	public static final String FISNOME = TABLE + "_fisnome";
	public static final String FISSESSO = TABLE + "_fissesso";
	public static final String FISSTATOCIV = TABLE + "_fisstatociv";
	public static final String FISNASCDT = TABLE + "_fisnascdt";
	public static final String FISNASCCAP = TABLE + "_fisnasccap";
	public static final String FISNASCCOM = TABLE + "_fisnasccom";
	public static final String FISNASCPRV = TABLE + "_fisnascprv";
	public static final String FISNASCNAZ = TABLE + "_fisnascnaz";
	public static final String FISCF = TABLE + "_fiscf";
	public static final String FISCARICA = TABLE + "_fiscarica";
	public static final String FISTITOLO = TABLE + "_fistitolo";
	
	/**
	 * The LEG and DOM groups are two parallel address blocks with the same column sizes in
	 * CREATE_TABLE: 60 for the street and town, 10 for number, postcode and nation, and 40 for the
	 * province.
	 */
	public static final String LEGIND = TABLE + "_legind";
	public static final String LEGNUM = TABLE + "_legnum";
	public static final String LEGCAP = TABLE + "_legcap";
	public static final String LEGCOM = TABLE + "_legcom";
	public static final String LEGPRV = TABLE + "_legprv";
	public static final String LEGNAZ = TABLE + "_legnaz";
	
	public static final String DOMIND = TABLE + "_domind";
	public static final String DOMNUM = TABLE + "_domnum";
	public static final String DOMCAP = TABLE + "_domcap";
	public static final String DOMCOM = TABLE + "_domcom";
	public static final String DOMPRV = TABLE + "_domprv";
	public static final String DOMNAZ = TABLE + "_domnaz";
	
	/**
	 * Phone and fax columns are VARCHAR(20), the four email columns VARCHAR(60) and WEB
	 * VARCHAR(80); values longer than these limits will not fit.
	 */
	public static final String TELEFONO_1 = TABLE + "_telefono_1";
	public static final String TELEFONO_2 = TABLE + "_telefono_2";
	public static final String TELEFONO_3 = TABLE + "_telefono_3";
	public static final String TELEFONO_4 = TABLE + "_telefono_4";
	public static final String FAX_1 = TABLE + "_fax_1";
	public static final String FAX_2 = TABLE + "_fax_2";
	public static final String EMAIL_AZI = TABLE + "_email_azi";
	public static final String EMAIL_AMM = TABLE + "_email_amm";
	public static final String EMAIL_LOG = TABLE + "_email_log";
	public static final String EMAIL_COM = TABLE + "_email_com";
	public static final String WEB = TABLE + "_web";
	
	public static final String LOGONAME = TABLE + "_logoname";
	/**
	 * LOGOFILE is the only MEDIUMBLOB column and the only one declared without a DEFAULT, so a new
	 * row holds NULL there.
	 */
	public static final String LOGOFILE = TABLE + "_logofile";
	public static final String CODEORI = TABLE + "_codeori";
	
	/**
	 * Each registration group (CCCIA, REA, ALBO) pairs a number column with a DATE column
	 * defaulting to Globs.DEF_DATE; CCCIAPRV and REAPRV allow only two characters, while ALBOPRV
	 * allows 40.
	 */
	public static final String CCCIAISCR = TABLE + "_ccciaiscr";
	public static final String CCCIAPRV = TABLE + "_ccciaprv";
	public static final String CCCIADTISCR = TABLE + "_ccciadtiscr";
	
	public static final String REAISCR = TABLE + "_reaiscr";
	public static final String REAPRV = TABLE + "_reaprv";
	public static final String READTISCR = TABLE + "_readtiscr";
	
	public static final String ALBONOME = TABLE + "_albonome";
	public static final String ALBOPRV = TABLE + "_alboprv";
	public static final String ALBOISCR = TABLE + "_alboiscr";
	public static final String ALBODTISCR = TABLE + "_albodtiscr";
	
	/**
	 * In CREATE_TABLE, NATGIUR is placed after the DOM group and RAGPIVA comes before RAGCF, so
	 * the table's column order differs from the order of these constants. Statements that name
	 * columns are unaffected, but positional reads are.
	 */
	public static final String NATGIUR = TABLE + "_natgiur";
	public static final String RAGCF = TABLE + "_ragcf";
	public static final String RAGPIVA = TABLE + "_ragpiva";
	public static final String ANNOGEST = TABLE + "_annogest";
	public static final String ATECO = TABLE + "_ateco";
	
	/**
	 * CAPSOC is a DOUBLE and SOCIOUNICO a BOOL, both defaulting to 0.
	 */
	public static final String CAPSOC = TABLE + "_capsoc";
	public static final String SOCIOUNICO = TABLE + "_sociounico";
	public static final String STATOLIQ = TABLE + "_statoliq";
	public static final String REGFISC = TABLE + "_regfisc";
	public static final String LIQIVA = TABLE + "_liqiva";
	public static final String LIQIVAPOST = TABLE + "_liqivapost";
	/**
	 * Each percentage column (PERCPRORATA, PERCFORFET) is a DOUBLE paired with a BOOL flag
	 * declared just before it.
	 */
	public static final String LIQPRORATA = TABLE + "_liqprorata";
	public static final String PERCPRORATA = TABLE + "_percprorata";
	public static final String LIQFORFETT = TABLE + "_liqforfett";
	public static final String PERCFORFET = TABLE + "_percforfet";
	public static final String LIQAGRICOLI = TABLE + "_liqagricoli";
	
	public static final String CONTABSEP = TABLE + "_contabsep";
	public static final String SUBFORNITURE = TABLE + "_subforniture";
	public static final String ART73NUMDOC = TABLE + "_art73numdoc";

	public static final String RIFERAMM = TABLE + "_riferamm";
	public static final String CODLISVEN = TABLE + "_codlisven";
	public static final String CODLISACQ = TABLE + "_codlisacq";
	public static final String CODLISINT = TABLE + "_codlisint";
	/**
	 * The VARCHAR(10) code columns here all default to an empty string; DTULTBIL is the last DATE
	 * column and also defaults to Globs.DEF_DATE.
	 */
	public static final String VALCONTO = TABLE + "_valconto";
	public static final String VALCONTRO = TABLE + "_valcontro";
	public static final String PROTNOTA = TABLE + "_protnota";
	public static final String DTULTBIL = TABLE + "_dtultbil";
	public static final String GRUPPOCESP = TABLE + "_gruppocesp";
	public static final String COMINTERMED = TABLE + "_comintermed";
	public static final String COMPREDISP = TABLE + "_compredisp";

	/**
	 * FTELCODE and FTELPEC are the last columns created before the PRIMARY KEY clause.
	 */
	public static final String FTELCODE = TABLE + "_ftelcode";
	public static final String FTELPEC = TABLE + "_ftelpec";
	
	/* Azienda Valori di default */
	public static final String DEF_CODE = "0";
	
	/**
	 * Contiguous int codes from 0 to 7; FISSTATOCIV is a TINYINT with DEFAULT 0, so a new row
	 * holds the value named FISSTATOCIV_CELI.
	 */
	public static final int FISSTATOCIV_CELI = 0;
	public static final int FISSTATOCIV_CONI = 1;
	public static final int FISSTATOCIV_VEDO = 2;
	public static final int FISSTATOCIV_SEPA = 3;
	public static final int FISSTATOCIV_DIVO = 4;
	public static final int FISSTATOCIV_DECE = 5;
	public static final int FISSTATOCIV_TUTE = 6;
	public static final int FISSTATOCIV_FIGL = 7;
	
	/**
	 * Contiguous codes from 0 to 15, where 0 is named _NULL; all of them fit in a TINYINT column.
	 */
	public static final int RAPPCARICA_NULL =  0; 
	public static final int RAPPCARICA_LEG =   1; 
	public static final int RAPPCARICA_AMM =   2; 
	public static final int RAPPCARICA_FALL =  3; 
	public static final int RAPPCARICA_CLIQ =  4; 
	public static final int RAPPCARICA_GIUD =  5; 
	public static final int RAPPCARICA_FISC =  6; 
	public static final int RAPPCARICA_ERED =  7; 
	public static final int RAPPCARICA_LIQU =  8; 
	public static final int RAPPCARICA_BENE =  9; 
	public static final int RAPPCARICA_COND = 10; 
	public static final int RAPPCARICA_PUBB = 11; 
	public static final int RAPPCARICA_CAMD = 12; 
	public static final int RAPPCARICA_SENA = 13; 
	public static final int RAPPCARICA_PRES = 14; 
	public static final int RAPPCARICA_REGI = 15; 
	
	/**
	 * A new row's STATOLIQ column defaults to 0, the value of STATOLIQ_NULL.
	 */
	public static final int STATOLIQ_NULL = 0;
	public static final int STATOLIQ_SCIO = 1;
	public static final int STATOLIQ_LIQU = 2;
	public static final int STATOLIQ_ESTI = 3;

	/**
	 * LIQIVA defaults to 0 in CREATE_TABLE, which equals LIQIVA_MENS.
	 */
	public static final int LIQIVA_MENS = 0;
	public static final int LIQIVA_TRIM = 1;
	
	/**
	 * COMPREDISP defaults to 0 in CREATE_TABLE, which equals COMPREDISP_CONT.
	 */
	public static final int COMPREDISP_CONT = 0;
	public static final int COMPREDISP_INTE = 1;
	
	/* Tabella Azienda Struttura */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
		+ CODE + " VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
		+ RAGSOC + " VARCHAR(256) DEFAULT '',"
		+ FISPERS + " BOOL DEFAULT 0, "
		+ FISCOGNOME + " VARCHAR(40) DEFAULT '', "
		+ FISNOME + " VARCHAR(40) DEFAULT '', "
		+ FISSESSO + " TINYINT DEFAULT 0, "
		+ FISSTATOCIV + " TINYINT DEFAULT 0, "
		+ FISNASCDT + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		
		+ FISNASCCAP + " VARCHAR(10) DEFAULT '', "
		+ FISNASCCOM + " VARCHAR(60) DEFAULT '', "
		+ FISNASCPRV + " VARCHAR(40) DEFAULT '', "
		+ FISNASCNAZ + " VARCHAR(10) DEFAULT '', "

		+ FISCF + " VARCHAR(16) DEFAULT '', "
		+ FISCARICA + " TINYINT DEFAULT 0, "
		+ FISTITOLO + " VARCHAR(40) DEFAULT '', "

		+ LEGIND + " VARCHAR(60) DEFAULT '', "
		+ LEGNUM + " VARCHAR(10) DEFAULT '', "
		+ LEGCAP + " VARCHAR(10) DEFAULT '', "
		+ LEGCOM + " VARCHAR(60) DEFAULT '', "
		+ LEGPRV + " VARCHAR(40) DEFAULT '', "
		+ LEGNAZ + " VARCHAR(10) DEFAULT '', "

		+ DOMIND + " VARCHAR(60) DEFAULT '', "
		+ DOMNUM + " VARCHAR(10) DEFAULT '', "
		+ DOMCAP + " VARCHAR(10) DEFAULT '', "
		+ DOMCOM + " VARCHAR(60) DEFAULT '', "
		+ DOMPRV + " VARCHAR(40) DEFAULT '', "
		+ DOMNAZ + " VARCHAR(10) DEFAULT '', "
		
		+ NATGIUR + " TINYINT DEFAULT 0, "
		
		+ TELEFONO_1 + " VARCHAR(20) DEFAULT '', "
		+ TELEFONO_2 + " VARCHAR(20) DEFAULT '', "
		+ TELEFONO_3 + " VARCHAR(20) DEFAULT '', "
		+ TELEFONO_4 + " VARCHAR(20) DEFAULT '', "
		+ FAX_1 + " VARCHAR(20) DEFAULT '', "
		+ FAX_2 + " VARCHAR(20) DEFAULT '', "
		+ EMAIL_AZI + " VARCHAR(60) DEFAULT '', "
		+ EMAIL_AMM + " VARCHAR(60) DEFAULT '', "
		+ EMAIL_LOG + " VARCHAR(60) DEFAULT '', "
		+ EMAIL_COM + " VARCHAR(60) DEFAULT '', "
		+ WEB + " VARCHAR(80) DEFAULT '', "
		+ LOGONAME + " VARCHAR(80) DEFAULT '', "
		+ LOGOFILE + " MEDIUMBLOB, "
		+ CODEORI + " VARCHAR(20) DEFAULT '', "

		+ CCCIAISCR + " VARCHAR(30) DEFAULT '', "
		+ CCCIAPRV + " VARCHAR(2) DEFAULT '', "
		+ CCCIADTISCR + " DATE DEFAULT '" + Globs.DEF_DATE + "', "

		+ REAISCR + " VARCHAR(30) DEFAULT '', "
		+ REAPRV + " VARCHAR(2) DEFAULT '', "
		+ READTISCR + " DATE DEFAULT '" + Globs.DEF_DATE + "', "

		+ ALBONOME + " VARCHAR(40) DEFAULT '', "
		+ ALBOPRV + " VARCHAR(40) DEFAULT '', "
		+ ALBOISCR + " VARCHAR(30) DEFAULT '', "
		+ ALBODTISCR + " DATE DEFAULT '" + Globs.DEF_DATE + "', "

		+ RAGPIVA + " VARCHAR(11) DEFAULT '', "
		+ RAGCF + " VARCHAR(16) DEFAULT '', "
		+ ANNOGEST + " VARCHAR(4) DEFAULT '', "
		+ ATECO + " VARCHAR(10) DEFAULT '', "
		
		+ CAPSOC + " DOUBLE DEFAULT 0, "
		+ SOCIOUNICO + " BOOL DEFAULT 0, "
		
		+ STATOLIQ + " TINYINT DEFAULT 0, "
		+ REGFISC + " VARCHAR(10) DEFAULT '', "
		
		+ LIQIVA + " TINYINT DEFAULT 0, "
		+ LIQIVAPOST + " BOOL DEFAULT 0, "

		+ LIQPRORATA + " BOOL DEFAULT 0, "
		+ PERCPRORATA + " DOUBLE DEFAULT 0, "
		+ LIQFORFETT + " BOOL DEFAULT 0, "
		+ PERCFORFET + " DOUBLE DEFAULT 0, "
		+ LIQAGRICOLI + " BOOL DEFAULT 0, "

		+ CONTABSEP + " BOOL DEFAULT 0, "
		+ SUBFORNITURE + " BOOL DEFAULT 0, "
		+ ART73NUMDOC + " BOOL DEFAULT 0, "

		+ RIFERAMM + " VARCHAR(20) DEFAULT '', "
		+ CODLISVEN + " VARCHAR(10) DEFAULT '', "
		+ CODLISACQ + " VARCHAR(10) DEFAULT '', "
		+ CODLISINT + " VARCHAR(10) DEFAULT '', "
		+ VALCONTO + " VARCHAR(10) DEFAULT '', "
		+ VALCONTRO + " VARCHAR(10) DEFAULT '', "
		+ PROTNOTA + " VARCHAR(10) DEFAULT '', "
		+ DTULTBIL + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
		+ GRUPPOCESP + " VARCHAR(10) DEFAULT '', "
		+ COMINTERMED + " VARCHAR(20) DEFAULT '', "
		+ COMPREDISP + " TINYINT DEFAULT 0, "
		
		+ FTELCODE + " VARCHAR(20) DEFAULT '', "
		+ FTELPEC + " VARCHAR(60) DEFAULT '', "
		
		+ "PRIMARY KEY (" + CODE + ")" 
		+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";" ;

	/**
	 * Adds an index named azienda_keys on CODE, which is already the primary key. The statement
	 * has no existence check, so running it twice fails with a duplicate-index SQL error.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX " + TABLE + "_keys (" + CODE + ")";    
    
    /**
     * Returns the row whose CODE equals DEF_CODE as a MyHashMap. It returns null when conn is null
     * or closed, or when any SQLException occurs. The connection is neither closed nor changed.
     */
    public static MyHashMap findrecord(Connection conn) {
    	// Stays null unless the query succeeds, so each early exit returns null.
    	MyHashMap azienda = null;
		PreparedStatement ps = null;
		
		try {
	    	// isClosed can itself throw, which the catch below turns into a null return.
	    	if (conn == null || conn.isClosed())
				return null;   		

			// The WHERE clause is built with the @AND placeholder: the first @AND becomes WHERE
			// and any others become AND. With one condition, " @AND azienda_code = ?" becomes "
			// WHERE azienda_code = ?".
			String where = "";
			where += " @AND " + CODE + " = ?"; 
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");

			String query = "SELECT * FROM " + TABLE + where;
			
			// The result set is scrollable and read-only, the same as in the other findrecord
			// methods.
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			// Binds the fixed DEF_CODE, so this method only ever reads that single record,
			// whatever rows the table holds.
			ps.setString(x++, Azienda.DEF_CODE);

			// Converting the rows happens before the statement is closed; closing the statement
			// also closes its result set.
			azienda = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
			
			// The finally block closes the statement again; under JDBC, calling close on an
			// already closed statement has no effect.
			if (ps != null) ps.close();

		} catch (SQLException err) {
			// Returns null after a query failure; the finally block still runs before the method
			// returns.
			try {
				if (ps != null) ps.close();
				return null;
			} catch (SQLException e1) {
				e1.printStackTrace();
				return null;
			}
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
			
		// Reached only on success; the result is whatever getMyHashMapFromRS built from the rows.
		return azienda;
    }
			
}
