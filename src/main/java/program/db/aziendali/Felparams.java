/*
 * Defines felparams, a table of settings rows keyed by CODE, whose columns fall under general,
 * SDI, archiving and digital signature sections, together with the integer codes stored in its
 * selector columns. Each column name is TABLE plus a suffix and feeds both CREATE_TABLE and
 * callers that read the returned ResultSet by name. findrecord only ever looks up the row whose
 * CODE equals DEF_CODE and returns a cursor on it, or null when that row is missing or the query
 * fails.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;

public class Felparams 
{
  /**
   * Public and not final, so it can be reassigned at runtime.
   */
  public static int DB_TYPE = Database.DBAZI;
  
  public static final String TABLE = "felparams";

  /**
   * Sole primary-key column; findrecord always binds DEF_CODE to it.
   */
  public static final String CODE = TABLE + "_code";  
  ///////////// PARTE GENERALE //////////////////////////////////////////////////////////  
  
  public static final String XMLAUTOGEN = TABLE + "_xmlautogen";
  /**
   * The resulting text, such as felparams_xmlgendate, is the exact column name in CREATE_TABLE and
   * in the ResultSet.
   */
  public static final String XMLGENDATE = TABLE + "_xmlgendate";
  /**
   * Created INT NOT NULL DEFAULT 0; apart from CODE it is the only column that rejects NULL.
   */
  public static final String LOTTOMODE = TABLE + "_lottomode";
  /**
   * LOTTOSIGLA holds up to 40 characters, and LOTTOSIGLAPOS is a TINYINT defaulting to 0.
   */
  public static final String LOTTOSIGLA = TABLE + "_lottosigla";
  public static final String LOTTOSIGLAPOS = TABLE + "_lottosiglapos";
  /**
   * In CREATE_TABLE PROTINVIO comes after PROGFILECAR and PROGFILENUM, so SELECT * returns it in
   * that later position; read these columns by name, not by index.
   */
  public static final String PROTINVIO = TABLE + "_protinvio";
  /**
   * PROGFILECAR is limited to 5 characters; PROGFILENUM is an INT defaulting to 0.
   */
  public static final String PROGFILECAR = TABLE + "_progfilecar";
  public static final String PROGFILENUM = TABLE + "_progfilenum";

  /**
   * TRASMITTCODE and TERZOINTCODE are VARCHAR(20); LAYOUTCODE is VARCHAR(40).
   */
  public static final String TRASMITTCODE = TABLE + "_trasmittcode";
  public static final String TERZOINTCODE = TABLE + "_terzointcode";
  public static final String LAYOUTCODE = TABLE + "_layoutcode";
  /**
   * BOOL with DEFAULT 0, so a row inserted without it starts false.
   */
  public static final String ABILCORREL = TABLE + "_abilcorrel";
  
  ///////////// PARTE GENERALE - fine //////////////////////////////////////////////////////////

  ///////////// PARTE SDI //////////////////////////////////////////////////////////
  
  public static final String SDICANALETYPE = TABLE + "_sdicanaletype";
  /**
   * SDICANALELOGS is also a BOOL defaulting to 0.
   */
  public static final String SDICANALELOGS = TABLE + "_sdicanalelogs";
  public static final String SDIEMAIL_PEC = TABLE + "_sdiemail_pec";
  /**
   * Every URL column in the table, here and in the later sections, is VARCHAR(1024), and every
   * user and password column is VARCHAR(60).
   */
  public static final String SDIFTP_URL = TABLE + "_sdiftp_url";
  public static final String SDIFTP_USER = TABLE + "_sdiftp_user";
  public static final String SDIFTP_PASS = TABLE + "_sdiftp_pass";
  public static final String SDIWS_URL = TABLE + "_sdiws_url";
  public static final String SDIWS_USER = TABLE + "_sdiws_user";
  public static final String SDIWS_PASS = TABLE + "_sdiws_pass";
  /**
   * SDIWS_CODAZI is VARCHAR(20); SDIWS_PRVKEY and SDIWS_VETTIV are the table's only VARCHAR(128)
   * columns.
   */
  public static final String SDIWS_CODAZI = TABLE + "_sdiws_codazi";
  public static final String SDIWS_PRVKEY = TABLE + "_sdiws_prvkey";
  public static final String SDIWS_VETTIV = TABLE + "_sdiws_vettiv";
  /**
   * INT defaulting to 0; with the TINYINT selector and the BOOL log flag, it is one of the SDI
   * section's three non-text columns.
   */
  public static final String SDIWS_ERROR = TABLE + "_sdiws_error";

  ///////////// PARTE SDI - fine //////////////////////////////////////////////////////////
  
  ///////////// PARTE ARCHIVIAZIONE (opzionale) //////////////////////////////////////////

  public static final String ARCHCANALETYPE = TABLE + "_archcanaletype";
  /**
   * The archiving section repeats the SDI channel columns but has no log flag and no CODAZI,
   * PRVKEY, VETTIV or ERROR column.
   */
  public static final String ARCHEMAIL_PEC = TABLE + "_archemail_pec";
  public static final String ARCHFTP_URL = TABLE + "_archftp_url";
  public static final String ARCHFTP_USER = TABLE + "_archftp_user";
  public static final String ARCHFTP_PASS = TABLE + "_archftp_pass";
  public static final String ARCHWS_URL = TABLE + "_archws_url";
  public static final String ARCHWS_USER = TABLE + "_archws_user";
  public static final String ARCHWS_PASS = TABLE + "_archws_pass";

  ///////////// PARTE ARCHIVIAZIONE - fine //////////////////////////////////////////////////////////

  ///////////// PARTE FIRMA DIGITALE //////////////////////////////////////////////////////////
  
  public static final String SIGNTYPE = TABLE + "_signtype";
  /**
   * SIGNDISP_PIN is VARCHAR(30).
   */
  public static final String SIGNDISP_PIN = TABLE + "_signdisp_pin";
  public static final String SIGNREM_URL = TABLE + "_signrem_url";
  public static final String SIGNREM_USER = TABLE + "_signrem_user";
  public static final String SIGNREM_PASS = TABLE + "_signrem_pass";

  ///////////// PARTE FIRMA DIGITALE - fine //////////////////////////////////////////////////////////
  
  public static final String DEF_CODE    = "0";

  /**
   * Stored in XMLAUTOGEN; since that column defaults to 0, a row inserted without it reads as
   * XMLAUTOGEN_ON.
   */
  public static final int XMLAUTOGEN_ON = 0;
  public static final int XMLAUTOGEN_OFF = 1;
  
  /**
   * Codes for SDICANALETYPE; its DEFAULT 0 matches SDICANALETYPE_NULL.
   */
  public static final int SDICANALETYPE_NULL = 0;
  public static final int SDICANALETYPE_PEC = 1;
  public static final int SDICANALETYPE_FTP = 2;
  public static final int SDICANALETYPE_WS = 3;

  /**
   * Codes for ARCHCANALETYPE, with the same four names and numbers as the SDI codes; its DEFAULT 0
   * matches ARCHCANALETYPE_NULL.
   */
  public static final int ARCHCANALETYPE_NULL = 0;
  public static final int ARCHCANALETYPE_PEC = 1;
  public static final int ARCHCANALETYPE_FTP = 2;
  public static final int ARCHCANALETYPE_WS = 3;

  /**
   * Codes for SIGNTYPE; its DEFAULT 0 matches SIGNTYPE_NULL.
   */
  public static final int SIGNTYPE_NULL = 0;
  public static final int SIGNTYPE_DISP = 1;
  public static final int SIGNTYPE_REMOTA = 2;
  
  /**
   * Every column besides CODE has a DEFAULT, so inserting a row with only CODE is enough to create
   * a complete settings record.
   */
  public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("
                                 + CODE + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
                                 + XMLAUTOGEN + " TINYINT DEFAULT 0, " 
                                 + XMLGENDATE+" DATE DEFAULT '2019-01-01', " 
                                 + LOTTOMODE + " INT NOT NULL DEFAULT 0, "
                                 + LOTTOSIGLA + " VARCHAR(40) DEFAULT '', "
                               	 + LOTTOSIGLAPOS + " TINYINT DEFAULT 0, "
                               	 + PROGFILECAR + " VARCHAR(5) DEFAULT '', "
                               	 + PROGFILENUM + " INT DEFAULT 0, "
                                 + PROTINVIO + " VARCHAR(10) DEFAULT '', "
                                 + TRASMITTCODE + " VARCHAR(20) DEFAULT '', "
                                 + TERZOINTCODE + " VARCHAR(20) DEFAULT '', "
                                 + LAYOUTCODE + " VARCHAR(40) DEFAULT '', "
                                 + ABILCORREL + " BOOL DEFAULT 0, "
                               	 + SDICANALETYPE + " TINYINT DEFAULT 0, "
                               	 + SDICANALELOGS + " BOOL DEFAULT 0, "
                                 + SDIEMAIL_PEC + " VARCHAR(60) DEFAULT '', "
                                 + SDIFTP_URL + " VARCHAR(1024) DEFAULT '', "
                                 + SDIFTP_USER + " VARCHAR(60) DEFAULT '', "
                                 + SDIFTP_PASS + " VARCHAR(60) DEFAULT '', "
                                 + SDIWS_URL + " VARCHAR(1024) DEFAULT '', "
                                 + SDIWS_USER + " VARCHAR(60) DEFAULT '', "
                                 + SDIWS_PASS + " VARCHAR(60) DEFAULT '', "
                                 + SDIWS_CODAZI + " VARCHAR(20) DEFAULT '', "
                                 + SDIWS_PRVKEY + " VARCHAR(128) DEFAULT '', "
                                 + SDIWS_VETTIV + " VARCHAR(128) DEFAULT '', "
                                 + SDIWS_ERROR + " INT DEFAULT 0, "
                                 + ARCHCANALETYPE + " TINYINT DEFAULT 0, "
                                 + ARCHEMAIL_PEC + " VARCHAR(60) DEFAULT '', "
                                 + ARCHFTP_URL + " VARCHAR(1024) DEFAULT '', "
                                 + ARCHFTP_USER + " VARCHAR(60) DEFAULT '', "
                                 + ARCHFTP_PASS + " VARCHAR(60) DEFAULT '', "
                                 + ARCHWS_URL + " VARCHAR(1024) DEFAULT '', "
                                 + ARCHWS_USER + " VARCHAR(60) DEFAULT '', "
                                 + ARCHWS_PASS + " VARCHAR(60) DEFAULT '', "
                                 + SIGNTYPE + " TINYINT DEFAULT 0, "
                                 + SIGNDISP_PIN + " VARCHAR(30) DEFAULT '', "
                                 + SIGNREM_URL + " VARCHAR(1024) DEFAULT '', "
                                 + SIGNREM_USER + " VARCHAR(60) DEFAULT '', "
                                 + SIGNREM_PASS + " VARCHAR(60) DEFAULT '', "
                                 + "PRIMARY KEY (" 
                                   + CODE 
                                 + ")" 
                                 + ") ENGINE = "+Database.DB_ENGINE_INNODB + " DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

  /**
   * Index named felparams_keys over the CODE column.
   */
  public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+")";

  /**
   * Ritorna una query per la ricerca di Felparams.
   *
   */
	public static ResultSet findrecord(Connection conn)
	{
	  ResultSet rs = null;
	  
		try
		{
			// A null or closed connection returns null before any SQL is built.
			if (conn == null || conn.isClosed()) return null;
			
			// The @AND marker pattern always yields exactly one condition here: " WHERE
			// felparams_code = ?".
			String where = "", query;
			where += " @AND "+CODE+" = ?";
			where = where.replaceFirst("@AND","WHERE");
			where = where.replaceAll("@AND","AND");

			// Preparo la query di ricerca
			query = "SELECT * FROM "+TABLE+where;
      // Scrollable so that first() can be called on the result.
      PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			int x = 1;
			// Only the DEF_CODE row is ever requested; rows with any other CODE cannot be read
			// through this method.
			ps.setString(x++,DEF_CODE);

      rs = ps.executeQuery();
      // The cursor is returned on that row, so the caller reads it before any next(); no row falls
      // through to the final null.
      if (rs.first()) return rs;
    }
    catch (SQLException err)
    {
      // The SQLException is not reported anywhere, so callers receive the same null for a failed
      // query as for a missing row.
      return null;
    }
		return null;
	}

}
