/*
 * Maps the ivamov table, whose rows are identified by five columns together (register code, date,
 * two numbers and a line) and carry document references, a VAT code, three DOUBLE amounts and
 * several flag columns. CREATE_TABLE builds it and CREATE_INDEX adds the composite and
 * single-column indexes afterwards. findrecord reads the rows matching any subset of the five key
 * columns through bound parameters, ordered by line, while lista filters the list dialog by
 * register code and date using quoted literals. The int constants give the values stored in the
 * TINYINT and BOOL columns.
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

/**
 * 		 cod			    tipo valore			obbligatorio		default
 *  1 ivamov_codregiva     VARCHAR(10)		    SI				    ''
 *  2 ivamov_date 	       DATE		            SI		        00/0/000
 *  3 ivamov_numregiva	    INT		            SI				    0
 *  4 ivamov_numregcon	    INT		            SI				    0
 *  5 ivamov_riga	        INT		            SI				    0
 *  6 ivamov_dateregiva	 	DATE				NO					00/00/0000
 *  7 ivamov_type			TINYINT				NO					ivamov_type_cli
 *  8 ivamov_cliforcode		INT					NO					0
 *  9 ivamov_clifordesc		VARCHAR(80)			NO					''
 * 10 ivamov_doccode		VARCHAR(10)			NO					''
 * 11 ivamov_docdate	 	DATE				NO					00/00/0000
 * 12 ivamov_docnum	 	    INT					NO					0
 * 13 ivamov_docgroup	 	VARCHAR(25)			NO					''
 * 14 ivamov_codiva	 		VARCHAR(10)			NO					''
 * 15 ivamov_imponibile    	DOUBLE				NO					0
 * 16 ivamov_imposta 		DOUBLE 				NO					0
 * 17 ivamov_impdoc 		DOUBLE 				NO					0
 * 19 ivamov_stambollato 	BOOL				NO					false
 * 20 ivamov_ivasospesa 	TINYINT				NO					IVASOSPESA_NOSOSP
 * 21 ivamov_dtincass   	DATE				NO					00/00/0000
 * 22 ivamov_typeoper   	TINYINT				NO					TYPEOPER_NULL
 * 23 ivamov_typereg   	    TINYINT				NO					TYPEREG_NULL
 * 24 ivamov_compreg  		BOOL				NO					false
 *  
 **/
  
public class Ivamov {
   
  /**
   * Not final, so the database selection can be reassigned at run time; it starts as
   * Database.DBAZI.
   */
  public static int DB_TYPE           = Database.DBAZI; 
  public static final String TABLE    = "ivamov";
  public static final String CODREGIVA = "ivamov_codregiva";
  public static final String DATE     = "ivamov_date";
  public static final String NUMREGIVA = "ivamov_numregiva";
  public static final String NUMREGCON = "ivamov_numregcon";
  public static final String RIGA      = "ivamov_riga";
  
  public static final String DATEREGIVA = "ivamov_dateregiva";
  public static final String TYPE      = "ivamov_type";
  public static final String CLIFORCODE  = "ivamov_cliforcode";
  public static final String CLIFORDESC  = "ivamov_clifordesc";
  public static final String DOCCODE   = "ivamov_doccode";
  public static final String DOCDATE   = "ivamov_docdate";
  public static final String DOCNUM    = "ivamov_docnum";
  public static final String DOCGROUP  = "ivamov_docgroup";
  public static final String CODIVA     = "ivamov_codiva";
  public static final String IMPONIBILE = "ivamov_imponibile";
  public static final String IMPOSTA    = "ivamov_imposta"; 
  public static final String IMPDOC     = "ivamov_impdoc";
  public static final String STAMBOLLATO = "ivamov_stambollato";
  public static final String IVASOSPESA  = "ivamov_ivasospesa";
  public static final String DTINCASS    = "ivamov_dtincass";
  public static final String TYPEOPER    = "ivamov_typeoper";
  public static final String TYPEREG     = "ivamov_typereg";
  public static final String COMPREG     = "ivamov_compreg";
  
  /**
   * Values for the TYPE column; its SQL default 0 equals TYPE_CLI.
   */
  public static final int    TYPE_CLI        = 0;
  public static final int    TYPE_FOR        = 1;
  public static final int    TYPE_COR        = 2;
  
  /**
   * Match the 0 and 1 stored in the BOOL column STAMBOLLATO, whose default 0 is STAMBOLLATO_NO.
   */
  public static final int    STAMBOLLATO_NO  = 0;
  public static final int    STAMBOLLATO_YES = 1;
  
  /**
   * Values for IVASOSPESA; the column default 0 is IVASOSPESA_NOSOSP.
   */
  public static final int    IVASOSPESA_NOSOSP   = 0; // nessuna sospensione
  public static final int    IVASOSPESA_RILEV    = 1; // rilevante
  public static final int    IVASOSPESA_INC      = 2; // incassato
  public static final int    IVASOSPESA_FTINCL   = 3; // FT.da incassare gia inserita in liquidazione

  /**
   * Values for TYPEOPER; the column default 0 is TYPEOPER_NULL.
   */
  public static final int    TYPEOPER_NULL   = 0; // Null
  public static final int    TYPEOPER_BENI   = 1; // Beni
  public static final int    TYPEOPER_SERV   = 2; // Servizi
  public static final int    TYPEOPER_CESP   = 3; // Cespiti
  
  /**
   * Values for TYPEREG; the column default 0 is TYPEREG_NULL.
   */
  public static final int    TYPEREG_NULL   = 0; // Null
  public static final int    TYPEREG_INTRA  = 1; // Intracomunitari
  public static final int    TYPEREG_REVCHARGE  = 2; // Reverse Charge
  
  /**
   * The primary key spans all five identifying columns, so a row is unique only by the full
   * combination; the date columns default to Globs.DEF_DATE.
   */
  public static final String CREATE_TABLE = 
   "CREATE TABLE IF NOT EXISTS "+TABLE+
      " ("+CODREGIVA+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
           DATE+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
           NUMREGIVA+" INT NOT NULL DEFAULT 0, "+
           NUMREGCON+" INT NOT NULL DEFAULT 0, "+
           RIGA+" INT NOT NULL DEFAULT 0, "+
           DATEREGIVA+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
           TYPE+" TINYINT DEFAULT 0, "+ 
           CLIFORCODE+" INT DEFAULT 0, "+
           CLIFORDESC+" VARCHAR(80) DEFAULT '', "+
           DOCCODE+" VARCHAR(10) DEFAULT '', "+
           DOCDATE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
           DOCNUM+" INT DEFAULT 0, "+
           DOCGROUP+" VARCHAR(25) DEFAULT '',"+
           CODIVA+" VARCHAR(10) DEFAULT '', "+
           IMPONIBILE+" DOUBLE DEFAULT 0, "+
           IMPOSTA+" DOUBLE DEFAULT 0, "+
           IMPDOC+" DOUBLE DEFAULT 0, "+
           STAMBOLLATO+" BOOL DEFAULT 0, "+
           IVASOSPESA+" TINYINT DEFAULT 0, "+
           DTINCASS+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
           TYPEOPER+" TINYINT DEFAULT 0, "+
           TYPEREG+" TINYINT DEFAULT 0, "+
           COMPREG+" BOOL DEFAULT 0, "+
           "PRIMARY KEY ("+CODREGIVA+","+DATE+","+NUMREGIVA+","+NUMREGCON+","+RIGA+")"+
      ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
  
  /**
   * Index names reuse the column names, apart from the composite _keys index on the primary key
   * columns and the _docs index over the four document columns.
   */
  public static final String CREATE_INDEX = 
      "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODREGIVA+","+DATE+","+NUMREGIVA+","+NUMREGCON+","+RIGA+"), " +
                                          " ADD INDEX "+CODREGIVA+" ("+CODREGIVA+"), " +
                                          " ADD INDEX "+DATE+" ("+DATE+"), " +
                                          " ADD INDEX "+NUMREGIVA+" ("+NUMREGIVA+"), " +
                                          " ADD INDEX "+NUMREGCON+" ("+NUMREGCON+"), " +
                                          " ADD INDEX "+RIGA+" ("+RIGA+"), " +
                                          " ADD INDEX "+IMPDOC+" ("+IMPDOC+"), " +
                                          " ADD INDEX "+STAMBOLLATO+" ("+STAMBOLLATO+"), " +
                                          " ADD INDEX "+TABLE+"_docs ("+DOCDATE+","+DOCNUM+","+DOCCODE+","+DOCGROUP+")";


  /**
   * Returns a result set already positioned on its first row, or null when the connection is null
   * or closed, no row matches, or a SQLException occurs, so callers cannot tell these cases apart.
   * Passing all five keys selects at most one row because together they form the primary key;
   * passing none selects the whole table.
   */
  public static ResultSet findrecord(Connection   conn,
                                      String      codregiva,
                                      String      date,
                                      Integer     numregiva,
                                      Integer     numregcon,
                                      Integer     riga
                                     ) {
  ResultSet rs = null;
  try {
    if (conn == null || conn.isClosed()) return null;
    String where = "";
    // Clauses are appended in the same order the parameters are bound below, which keeps the index
    // x in step; e.g. codregiva and riga alone give " WHERE ivamov_codregiva = ? AND ivamov_riga =
    // ?", bound at 1 and 2.
    if (codregiva != null) where += " @AND "+CODREGIVA+" = ?";
    if (date != null) where += " @AND "+DATE+" = ?";
    if (numregiva != null) where += " @AND "+NUMREGIVA+" = ?"; 
    if (numregcon != null) where += " @AND "+NUMREGCON+" = ?"; 
    if (riga != null) where += " @AND "+RIGA+" = ?";
    where = where.replaceFirst("@AND", "WHERE"); 
    where = where.replaceAll("@AND", "AND"); 
    // Ordering by line returns the rows of one registration in line order when riga is not given.
    String query = "SELECT * FROM "+TABLE+where+" ORDER BY "+RIGA;
    // The scrollable type is required for rs.first(); a forward-only set would reject that call.
    PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
    int x = 1;
    if (codregiva != null) ps.setString(x++, codregiva);
    // The date is bound as text, so it must be in a form the database accepts for comparison with
    // a DATE column.
    if (date != null) ps.setString(x++, date);
    if (numregiva != null) ps.setInt(x++, numregiva);
    if (numregcon != null) ps.setInt(x++, numregcon);
    if (riga != null) ps.setInt(x++, riga);
    rs = ps.executeQuery();
    if (rs.first()) return rs;
    else return null;
  }
  catch (SQLException err) { return null; }
}

public static HashMap<String,String> lista (Connection  conn,
                                            String     progname,
                                            String     titolo,
                                            String     codregiva,
                                            String     date,
                                            ListParams lp)
  {
    if (lp == null) lp = new ListParams(TABLE);
    if (titolo  != null) lp.TITOLO = titolo;
    if (codregiva != null && !codregiva.isEmpty()) {
       lp.WHERE += " @AND "+ CODREGIVA+" = '"+quoteLiteral(codregiva)+"'";
    }
    if (date != null && !date.isEmpty()) {
       lp.WHERE += " @AND "+ DATE+" = '"+quoteLiteral(date)+"'";
    }
    lp.ORDERBY = " ORDER BY "+CODREGIVA+" ASC, "+DATE+" ASC";
    HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, TABLE, lp);
    return (valoresel);

 }

  /**
   * Same escaping as in Imgpro: backslashes and single quotes are doubled so the value cannot
   * close the surrounding '...' literal.
   */
  private static String quoteLiteral(String value) {
    return value.replace("\\", "\\\\").replace("'", "''");
  }

  }
