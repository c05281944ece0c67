/*
 * Defines the anacap table: its column-name constants, the integer codes stored in its TINYINT
 * columns, the DDL that creates the table and its indexes, and static helpers that query it.
 * CREATE_TABLE has to run before CREATE_INDEX, because the index statement alters an existing
 * table. findrecord and checkrecord build the same query, with optional equality filters on the
 * four primary-key columns; findrecord returns an open cursor, while checkrecord only reports
 * whether a row exists. checkMacnum walks macspecie rows and probes this table once per row, and
 * lista opens a selection popup over the table.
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

/**
 * Every member is static, so the class keeps no instance state and is used only through its
 * constants and methods.
 */
public class Anacap
{
	/**
	 * This is the only non-final constant here, so other code can reassign it at run time; it
	 * starts as Database.DBAZI.
	 */
	public static int DB_TYPE = Database.DBAZI;
	/**
	 * Used as the table name in both DDL strings and all queries, as the prefix of every index
	 * name, and as the default ListParams table in lista.
	 */
	public final static String TABLE = "anacap";
	/**
	 * SPECIE, CODCAPO, ANNO and NUMINT form the composite primary key and are the only columns
	 * declared NOT NULL; they are also the four optional filters of findrecord and checkrecord.
	 */
	public final static String SPECIE = "anacap_specie";
	public final static String CODCAPO = "anacap_codcapo";
	public final static String ANNO = "anacap_anno";
	public final static String NUMINT = "anacap_numint";
	
	/**
	 * Apart from DTMAC and MACNUM, which checkMacnum filters on, the columns from here down are
	 * referenced only by the DDL strings in this class.
	 */
	public final static String MOD4CAR = "anacap_mod4car";
	public final static String DTMOD4CAR = "anacap_dtmod4car";
	public final static String MOD4SCAR = "anacap_mod4scar";
	public final static String DTMOD4SCAR = "anacap_dtmod4scar";
	public final static String ALLEVNASC = "anacap_allevnasc";
	public final static String PROPR = "anacap_propr";
	public final static String ALLEVINGR = "anacap_allevingr";
	public final static String RIFSOGG = "anacap_rifsogg";
	public final static String FIERA = "anacap_fiera";
	public final static String DTAURIC = "anacap_dtauric";
	public final static String OLDAURIC = "anacap_oldauric";
	public final static String AURICMADRE = "anacap_auricmadre";
	public final static String CATSPEC = "anacap_catspec";
	public final static String SESSO = "anacap_sesso";
	public final static String RAZZA = "anacap_razza";
	public final static String PESOVIVO = "anacap_pesovivo";
	public final static String PESOMAC = "anacap_pesomac";
	public final static String DTNASC = "anacap_dtnasc";
	public final static String DTINGSTA = "anacap_dtingsta";
	public final static String DTUSCSTA = "anacap_dtuscsta";
	public final static String DTPARTO = "anacap_dtparto";
	public final static String DTMORTE = "anacap_dtmorte";
	public final static String DTMAC = "anacap_dtmac";
	public final static String DTSEZ = "anacap_dtsez";
	public final static String DTFARM = "anacap_dtfarm";
	public final static String LOCSTAZ = "anacap_locstaz";
	public final static String ORIGINE = "anacap_origine";
	public final static String MOTING = "anacap_moting";
	public final static String MOTUSC = "anacap_motusc";
	public final static String POSREG = "anacap_posreg";
	public final static String ALBGEN = "anacap_albgen";
	public final static String PREMIO = "anacap_premio";
	public final static String EMBRYO = "anacap_embryo";
	public final static String ABBATT = "anacap_abbatt";
	public final static String MORTE = "anacap_morte";
	public final static String MACNUM = "anacap_macnum";
	public final static String NUMCAPI = "anacap_numcapi";
	public final static String CARCNUM = "anacap_carcnum";
	public final static String CARCPESO = "anacap_carcpeso";
	public final static String ATTMAC = "anacap_attmac";
	public final static String ATTANN = "anacap_attann";
	public final static String STREG = "anacap_streg";
	public final static String NUMRIFCERT = "anacap_numrifcert";
	public final static String CATMAC = "anacap_catmac";
	public final static String CLSMAC = "anacap_clsmac";
	public final static String STATING = "anacap_stating";
	public final static String MACELL = "anacap_macell";
	public final static String MATMAC = "anacap_matmac";
	public final static String MATSEZ = "anacap_matsez";
	public final static String MATLAV = "anacap_matlav";
	public final static String LOTMAC = "anacap_lotmac";
	public final static String LOTSEZ = "anacap_lotsez";
	public final static String LOTLAV = "anacap_lotlav";
	public final static String CLIVIVO = "anacap_clivivo";
	public final static String UPDTMAC = "anacap_updtmac";
	public final static String UPDTISCRIZ = "anacap_updtiscriz";
	public final static String UPDTINGSTA = "anacap_updtingsta";
	public final static String UPDTUSCSTA = "anacap_updtuscsta";
	public final static String UPDTMORTE = "anacap_updtmorte";
	public final static String UPDTAGEA = "anacap_updtagea";
	public final static String COSTOACQ = "anacap_costoacq";
	public final static String COSTORIT = "anacap_costorit";
	public final static String COSTOMAC = "anacap_costomac";
	public final static String COSTOFARM = "anacap_costofarm";
	public final static String COSTOALIM = "anacap_costoalim";
	public final static String COSTODIPE = "anacap_costodipe";
	public final static String COSTOLIQU = "anacap_costoliqu";
	public final static String COSTOMORT = "anacap_costomort";
	public final static String COSTOVARI = "anacap_costovari";
	public final static String NOTE = "anacap_note";
	
	/**
	 * Codes for the SESSO TINYINT column, which defaults to 0, so a row inserted without a value
	 * reads as SEX_M.
	 */
	public final static int SEX_M = 0;
	public final static int SEX_F = 1;
	public final static int SEX_N = 2;

	/**
	 * Codes for the ORIGINE column; its default of 0 makes ORIGINE_NATOSTALLA the value of any row
	 * inserted without one.
	 */
	public final static int ORIGINE_NATOSTALLA = 0;
	public final static int ORIGINE_SCAMBIOUE = 1;
	public final static int ORIGINE_ACQFUORIUE = 2;
	
	/**
	 * Codes for the MOTING column, which defaults to MOTING_ALLEV (0).
	 */
	public final static int MOTING_ALLEV = 0;
	public final static int MOTING_FIERA = 1;
	
	/**
	 * Codes for the MOTUSC column; 0 is both the column default and MOTUSC_NULL, and the range 0
	 * to 5 fits in a TINYINT.
	 */
	public final static int MOTUSC_NULL = 0;
	public final static int MOTUSC_ALLEV = 1;
	public final static int MOTUSC_MACELL = 2;
	public final static int MOTUSC_FURTO = 3;
	public final static int MOTUSC_FIERA = 4;
	public final static int MOTUSC_ESTERO = 5;
	
	/**
	 * Codes for the CATMAC column, whose default of 0 matches CATMAC_N.
	 */
	public final static int CATMAC_N = 0;	// non macellata
	public final static int CATMAC_A = 1;
	public final static int CATMAC_B = 2;
	public final static int CATMAC_C = 3;
	public final static int CATMAC_D = 4;
	public final static int CATMAC_E = 5;
	public final static int CATMAC_V = 6;
	public final static int CATMAC_Z = 7;

	/**
	 * Codes for the CLSMAC column, whose default of 0 matches CLSMAC_N.
	 */
	public final static int CLSMAC_N = 0;	//non macellata
	public final static int CLSMAC_S = 1;
	public final static int CLSMAC_E = 2;
	public final static int CLSMAC_U = 3;
	public final static int CLSMAC_O = 4;
	public final static int CLSMAC_R = 5;
	public final static int CLSMAC_P = 6;
	
	/**
	 * Codes for the STATING column, ranging from 0 to 5 with STATING_N as the column default.
	 */
	public final static int STATING_N = 0;
	public final static int STATING_1 = 1;
	public final static int STATING_2 = 2;
	public final static int STATING_3 = 3;
	public final static int STATING_4 = 4;
	public final static int STATING_5 = 5;

	
	/**
	 * Built once when the class loads. Thanks to IF NOT EXISTS it can be run again on a schema
	 * that already has the table. Every DATE column defaults to Globs.DEF_DATE rather than NULL,
	 * and every text and number column defaults to '' or 0. Engine, charset and collation come
	 * from Database.
	 */
	public final static String CREATE_TABLE = new StringBuilder()
		.append("CREATE TABLE IF NOT EXISTS ").append(TABLE)
		.append(" (")
		.append(SPECIE).append(" VARCHAR(10) COLLATE ").append(Database.DB_COLLATE_CI).append(" NOT NULL DEFAULT '', ")
		.append(CODCAPO).append(" VARCHAR(25) COLLATE ").append(Database.DB_COLLATE_CI).append(" NOT NULL DEFAULT '', ")
		.append(ANNO).append(" VARCHAR(4) COLLATE ").append(Database.DB_COLLATE_CI).append(" NOT NULL DEFAULT '', ")
		.append(NUMINT).append(" INT NOT NULL DEFAULT 0, ")
		
		.append(MOD4CAR).append(" VARCHAR(12) DEFAULT '',")
		.append(DTMOD4CAR).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		
		.append(MOD4SCAR).append(" VARCHAR(12) DEFAULT '',")
		.append(DTMOD4SCAR).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		
		.append(ALLEVNASC).append(" INT DEFAULT 0,")
		.append(PROPR).append(" INT DEFAULT 0,")
		.append(ALLEVINGR).append(" INT DEFAULT 0,")
		.append(RIFSOGG).append(" INT DEFAULT 0,")
		.append(FIERA).append(" INT DEFAULT 0,")
		.append(DTAURIC).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(OLDAURIC).append(" VARCHAR(25) DEFAULT '',")
		.append(AURICMADRE).append(" VARCHAR(25) DEFAULT '',")
		.append(CATSPEC).append(" VARCHAR(10) DEFAULT '',")
		.append(SESSO).append(" TINYINT DEFAULT 0,")
		.append(RAZZA).append(" VARCHAR(10) DEFAULT '',")
		.append(PESOVIVO).append(" DOUBLE DEFAULT 0,")
		.append(PESOMAC).append(" DOUBLE DEFAULT 0,")
		.append(DTNASC).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(DTINGSTA).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(DTUSCSTA).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(DTPARTO).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(DTMORTE).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(DTMAC).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(DTSEZ).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(DTFARM).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(LOCSTAZ).append(" VARCHAR(10) DEFAULT '',")
		.append(ORIGINE).append(" TINYINT DEFAULT 0,")
		.append(MOTING).append(" TINYINT DEFAULT 0,")
		.append(MOTUSC).append(" TINYINT DEFAULT 0,")
		.append(POSREG).append(" VARCHAR(15) DEFAULT '',")
		.append(ALBGEN).append(" BOOL DEFAULT 0,")
		.append(PREMIO).append(" BOOL DEFAULT 0,")
		.append(EMBRYO).append(" BOOL DEFAULT 0,")
		.append(ABBATT).append(" BOOL DEFAULT 0,")
		.append(MORTE).append(" BOOL DEFAULT 0,")
		.append(MACNUM).append(" INT DEFAULT 0,")
		.append(NUMCAPI).append(" INT DEFAULT 0,")
		.append(CARCNUM).append(" INT DEFAULT 0,")
		.append(CARCPESO).append(" DOUBLE DEFAULT 0,")
		.append(ATTMAC).append(" INT DEFAULT 0,")
		.append(ATTANN).append(" VARCHAR(4) DEFAULT '',")
		.append(STREG).append(" BOOL DEFAULT 0,")
		.append(NUMRIFCERT).append(" VARCHAR(30) DEFAULT '',")
		.append(CATMAC).append(" TINYINT DEFAULT 0,")
		.append(CLSMAC).append(" TINYINT DEFAULT 0,")
		.append(STATING).append(" TINYINT DEFAULT 0,")
		.append(MACELL).append(" INT DEFAULT 0,")
		.append(MATMAC).append(" VARCHAR(10) DEFAULT '',")
		.append(MATSEZ).append(" VARCHAR(10) DEFAULT '',")
		.append(MATLAV).append(" VARCHAR(10) DEFAULT '',")
		.append(LOTMAC).append(" VARCHAR(20) DEFAULT '',")
		.append(LOTSEZ).append(" VARCHAR(20) DEFAULT '',")
		.append(LOTLAV).append(" VARCHAR(20) DEFAULT '',")
		.append(CLIVIVO).append(" INT DEFAULT 0,")
		.append(UPDTMAC).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(UPDTISCRIZ).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(UPDTINGSTA).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(UPDTUSCSTA).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(UPDTMORTE).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(UPDTAGEA).append(" DATE DEFAULT '").append(Globs.DEF_DATE).append("',")
		.append(COSTOACQ).append(" DOUBLE DEFAULT 0,")
		.append(COSTORIT).append(" DOUBLE DEFAULT 0,")
		.append(COSTOMAC).append(" DOUBLE DEFAULT 0,")
		.append(COSTOFARM).append(" DOUBLE DEFAULT 0,")
		.append(COSTOALIM).append(" DOUBLE DEFAULT 0,")
		.append(COSTODIPE).append(" DOUBLE DEFAULT 0,")
		.append(COSTOLIQU).append(" DOUBLE DEFAULT 0,")
		.append(COSTOMORT).append(" DOUBLE DEFAULT 0,")
		.append(COSTOVARI).append(" DOUBLE DEFAULT 0,")
		.append(NOTE).append(" VARCHAR(256) DEFAULT '', ")
		.append("PRIMARY KEY (")
		.append(SPECIE).append(",")
		.append(CODCAPO).append(",")
		.append(ANNO).append(",")
		.append(NUMINT)
		.append(")")
		.append(") ENGINE = ").append(Database.DB_ENGINE_INNODB)
		.append(" DEFAULT CHARSET=").append(Database.DB_CHARSET)
		.append(" COLLATE=").append(Database.DB_COLLATE_CI)
		.append(";").toString();
	

	/**
	 * A single ALTER TABLE that adds every index, with clauses joined by ", " and no separator
	 * after the last one. It has no IF NOT EXISTS guard, so running it a second time makes MySQL
	 * reject the duplicate index names; run it once, after CREATE_TABLE.
	 */
	public final static String CREATE_INDEX = new StringBuilder()
		.append("ALTER TABLE ").append(TABLE)
		.append(" ADD INDEX ").append(TABLE).append("_specie (").append(SPECIE).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_codcapo (").append(CODCAPO).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_anno (").append(ANNO).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_numint (").append(NUMINT).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_allevnasc (").append(ALLEVNASC).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_propr (").append(PROPR).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_allevingr (").append(ALLEVINGR).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_rifsogg (").append(RIFSOGG).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_catspec (").append(CATSPEC).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_sesso (").append(SESSO).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_razza (").append(RAZZA).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_dtnasc (").append(DTNASC).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_dtingsta (").append(DTINGSTA).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_dtuscsta (").append(DTUSCSTA).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_dtmac (").append(DTMAC).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_dtsez (").append(DTSEZ).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_macnum (").append(MACNUM).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_carcnum (").append(CARCNUM).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_carcpeso (").append(CARCPESO).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_macell (").append(MACELL).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_matmac (").append(MATMAC).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_matlav (").append(MATLAV).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_matsez (").append(MATSEZ).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_lotmac (").append(LOTMAC).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_lotlav (").append(LOTLAV).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_lotsez (").append(LOTSEZ).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_keys (").append(SPECIE).append(",").append(CODCAPO).append(",").append(ANNO).append(",").append(NUMINT).append("), ")
		.append(" ADD INDEX ").append(TABLE).append("_keys2 (").append(SPECIE).append(",").append(ANNO).append(")")
		.toString();

	
	/**
	 * Returns the matching rows with the cursor already on the first one, or null when nothing
	 * matches, the connection is null or closed, or an SQLException occurs. The statement is left
	 * open because closing it would also close the returned ResultSet, so the caller must read rs
	 * before closing it.
	 */
	public static ResultSet findrecord(Connection conn, String specie, String codcapo, String anno, Integer numint)
	{
		ResultSet rs = null;
		
		try
		{
			// Checked first so that a dead connection yields null instead of an exception from
			// prepareStatement.
			if( (conn == null) ||
					conn.isClosed() )
				return (null);
	
			// Every non-null argument adds a " @AND col = ?" term, and the first marker then
			// becomes WHERE while the rest become AND. For example, specie="X" with numint=3 gives
			// " WHERE anacap_specie = ? AND anacap_numint = ?". With all four arguments null the
			// string stays empty, so every row of the table is selected.
			String where = "";
			if( specie != null )
				where += " @AND "+SPECIE+" = ?";
			if( codcapo != null )
				where += " @AND "+CODCAPO+" = ?";
			if( anno != null )
				where += " @AND "+ANNO+" = ?";
			if( numint != null )
				where += " @AND "+NUMINT+" = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");

			String query = "SELECT * FROM "+TABLE+where;

			// A scroll-insensitive cursor is required because the code calls rs.first(), which a
			// forward-only ResultSet may reject.
			PreparedStatement ps = conn.prepareStatement(query, 
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// Parameters are bound in the same order the WHERE terms were added, and the same null
			// tests decide which ones exist, so placeholder numbers always match; changing one
			// sequence requires changing the other.
			int paramIndex = 1;
			if( specie != null )
				ps.setString(paramIndex++, specie);
			if( codcapo != null )
				ps.setString(paramIndex++, codcapo);
			if( anno != null )
				ps.setString(paramIndex++, anno);
			if( numint != null )
				ps.setInt(paramIndex++, numint);
	
			rs = ps.executeQuery();
			
			// first() both tests for an empty result and positions the cursor, so callers can read
			// the current row straight away without calling next().
			if( rs.first() )
				return rs;
			else
				return null;
		
		} catch(SQLException err) {
			// An SQL failure looks exactly like "no match" to the caller, because both return
			// null.
			return (null);
		}
	}

	/**
	 * Runs the same optional-filter query as findrecord but returns only whether at least one row
	 * matched. With all four arguments null, it returns true whenever the table contains any row
	 * at all.
	 */
	public static boolean checkrecord(Connection conn, String specie, String codcapo, String anno, Integer numint)
	{
		boolean ret = false;

		try
		{
			if( (conn == null) ||
					conn.isClosed() )
				return (false);
	
			String where = "";
			if( specie != null )
				where += " @AND "+SPECIE+" = ?";
			if( codcapo != null )
				where += " @AND "+CODCAPO+" = ?";
			if( anno != null )
				where += " @AND "+ANNO+" = ?";
			if( numint != null )
				where += " @AND "+NUMINT+" = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");

			String query = "SELECT * FROM "+TABLE+where;

			PreparedStatement ps = conn.prepareStatement(query, 
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			int paramIndex = 1;
			if( specie != null )
				ps.setString(paramIndex++, specie);
			if( codcapo != null )
				ps.setString(paramIndex++, codcapo);
			if( anno != null )
				ps.setString(paramIndex++, anno);
			if( numint != null )
				ps.setInt(paramIndex++, numint);
	
			ResultSet rs = ps.executeQuery();
			
			if( rs.first() )
				ret = true;

			// Closing the statement also closes rs, which is used only for the existence test
			// above.
			ps.close();
		
		} catch(SQLException err) {
			// Query errors are reported as false, so the caller cannot tell them apart from a
			// missing record.
			ret = false;
		}

		return (ret);
	}

	
	/**
	 * Looks for rows whose SPECIE is a macspecie_code listed for protmac in the macspecie table,
	 * whose DTMAC falls in the year given by the first four characters of dtmac, and whose MACNUM
	 * equals macnum. It returns the first non-null select result found, or null. dtmac must
	 * therefore be at least four characters long.
	 */
	public static ResultSet checkMacnum(Connection conn, String protmac, String dtmac, String macnum)
	{
		DatabaseActions tab_anacap = null;
		DatabaseActions tab_macspecie = null;

		ResultSet rs_anacap = null;
		ResultSet rs_macspecie = null;

		try 
		{
			if( (conn == null) ||
					conn.isClosed() )
				return (null);
	
			// When protmac is empty the macspecie lookup is skipped entirely and the method
			// returns null.
			if( !protmac.isEmpty() )
			{
				tab_macspecie = new DatabaseActions(null, conn, "macspecie", "");
				tab_macspecie.where.put("macspecie_protmac", protmac);
				rs_macspecie = tab_macspecie.select();
		
				if( rs_macspecie != null )
				{
					// One anacap query is made per macspecie row, advancing with next() until the
					// cursor passes the last row, so the result belongs to the first species code
					// in macspecie order that has a match.
					while( !rs_macspecie.isAfterLast() )
					{		
						tab_anacap = new DatabaseActions(null, conn, Anacap.TABLE, "");
						tab_anacap.where.put(Anacap.SPECIE, rs_macspecie.getString("macspecie_code"));
						// The filter key is the SQL expression YEAR(...) rather than a plain
						// column name, so the four-character year from dtmac is compared with the
						// year part of each stored date.
						tab_anacap.where.put("YEAR("+Anacap.DTMAC+")", dtmac.substring(0,4));
						tab_anacap.where.put(Anacap.MACNUM, macnum);
				
						rs_anacap = tab_anacap.select();
				
						// The first non-null result ends the search; later species codes are not
						// tried.
						if( rs_anacap != null )
							return rs_anacap;

						rs_macspecie.next();
					}
					
					// Reached only if no iteration returned early, so rs_anacap is null here.
					return rs_anacap;
				}
			}
		} catch (SQLException e) {
			// The error is passed to Globs.gest_errore, and the method then falls through to
			// return null.
			Globs.gest_errore(null, e, true, false);
		}

		return rs_anacap;
	}
	
	/**
	 * Opens Popup_Lista on this table and returns the map it produces for the selected entry. When
	 * lp is null, a fresh ListParams for TABLE is used instead.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp)
	{
		if( lp == null )
			lp = new ListParams(TABLE);
		
		// A non-null titolo overwrites TITOLO on the caller's own ListParams object, so the change
		// stays visible to the caller after the method returns.
		if( !(titolo == null) )
			lp.TITOLO = titolo;
	
		HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, TABLE, lp);
	
		return(valoresel);
	}

}
