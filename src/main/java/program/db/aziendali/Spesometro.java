package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.globs.Globs;

/**
 * Rows for the periodic communication of invoice data. Each row is one document line for a given
 * quadro and reference year, keyed by an auto-increment id.
 */
public class Spesometro {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "spesometro";

	// ID
	public static final String ID = TABLE + "_id";

	// codice Quadro
	public static final String CODEQUADRO = TABLE + "_codequadro";
	// anno di riferimento
	public static final String ANNORIF = TABLE + "_annorif";
	// tipo Sogg (cli,for)
	public static final String SOGGTYPE = TABLE + "_clifortype";
	// codice Sogg
	public static final String SOGGCODE = TABLE + "_cliforcode";
	// data di registrazione del documento
	public static final String DOCDTREG = TABLE + "_docdtreg";
	// numero di registrazione del documento
	public static final String DOCNUMREG = TABLE + "_docnumreg";
	// codice Tipo Doc
	public static final String DOCCODE = TABLE + "_doccode";
	// data del documento
	public static final String DOCDATE = TABLE + "_docdate";
	// numero del documento
	public static final String DOCNUM = TABLE + "_docnum";
	// codice Raggruppamento
	public static final String DOCGROUP = TABLE + "_docgroup";

	// importo imponibile
	public static final String IMPONIB = TABLE + "_imponib";
	// importo imposta
	public static final String IMPOSTA = TABLE + "_imposta";
	// se documento emesso per autofatt
	public static final String AUTOFATT = TABLE + "_autofatt";
	// se documento di riepilogo
	public static final String DOCRIEP = TABLE + "_docriep";
	// se IVA non esposta
	public static final String IVANOESP = TABLE + "_ivanoesp";
	// noleggio
	public static final String NOLEGGIO = TABLE + "_noleggio";
	// se reverse charge
	public static final String REVCHARGE = TABLE + "_revcharge";
	// dati di riepilogo
	public static final String DATIRIEP = TABLE + "_datiriep";
	// tipo comunicazione (TYPECOM_*)
	public static final String TYPECOM = TABLE + "_typecom";
	// protocollo comunicazione
	public static final String PROTCOM = TABLE + "_protcom";
	// protocollo documento
	public static final String PROTDOC = TABLE + "_protdoc";
	// tipo formato (0 analitico, 1 aggregato)
	public static final String TYPEFORMAT = TABLE + "_typeformat";
	// soggetto predisposto (0 contribuenti, 1 intermediari)
	public static final String SOGGPREDISP = TABLE + "_soggpredisp";
	// codice dell'intermediario
	public static final String INTERMCODE = TABLE + "_intermcode";
	// Data impegno a trasmettere
	public static final String DTIMPEGNO = TABLE + "_dtimpegno";

	// costanti per il tipo di soggetto
	public static final int SOGGTYPE_CLI = 0;
	/**
	 * Values stored in SOGGTYPE: 0 for customers, 1 for suppliers.
	 */
	public static final int SOGGTYPE_FOR = 1;

	// costanti per il tipo delle comunicazioni
	public static final int TYPECOM_ORDIN = 0;
	/**
	 * Values stored in TYPECOM: 0 ordinary, 1 replacement, 2 cancellation.
	 */
	public static final int TYPECOM_SOST = 1;
	public static final int TYPECOM_ANNULL = 2;

	// costanti per il tipo del formato dei dati
	public static final int TYPEFORMAT_ANALIT = 0;
	/**
	 * Values stored in TYPEFORMAT: 0 analytic, 1 aggregated.
	 */
	public static final int TYPEFORMAT_AGGREG = 1;

	// costanti per il tipo di soggetto predisposto
	public static final int SOGGPREDISP_CONTR = 0;
	/**
	 * Values stored in SOGGPREDISP: 0 taxpayer, 1 intermediary.
	 */
	public static final int SOGGPREDISP_INTER = 1;

	/**
	 * Because the key is only the id, nothing prevents inserting the same document twice. ANNORIF
	 * is a four-character string, not a number.
	 */
	public static final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS " + TABLE+ " ("+
		ID+" INT NOT NULL AUTO_INCREMENT, "+
		CODEQUADRO+" VARCHAR(10) DEFAULT '', "+
		ANNORIF+" VARCHAR(4) DEFAULT '', "+
		SOGGTYPE+" TINYINT DEFAULT 0, "+
		SOGGCODE+" INT DEFAULT 0, "+
		DOCDTREG+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		DOCNUMREG+" INT DEFAULT 0, "+
		DOCCODE+" VARCHAR(10) DEFAULT '', "+
		DOCDATE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		DOCNUM+" INT DEFAULT 0, "+
		DOCGROUP+" VARCHAR(25) DEFAULT '', "+
		IMPONIB+" DOUBLE DEFAULT 0, "+
		IMPOSTA+" DOUBLE DEFAULT 0, "+
		AUTOFATT+" BOOL DEFAULT 0, "+
		DOCRIEP+" BOOL DEFAULT 0, "+
		IVANOESP+" BOOL DEFAULT 0, "+
		NOLEGGIO+" TINYINT DEFAULT 0, "+
		REVCHARGE+" BOOL DEFAULT 0, "+
		DATIRIEP+" VARCHAR(1024) DEFAULT '', "+
		TYPECOM+" TINYINT DEFAULT 0, "+
		PROTCOM+" VARCHAR(20) DEFAULT '', "+
		PROTDOC+" VARCHAR(10) DEFAULT '', "+
		TYPEFORMAT+" TINYINT DEFAULT 0, "+
		SOGGPREDISP+" TINYINT DEFAULT 0, "+
		INTERMCODE+" VARCHAR(20) DEFAULT '', "+
		DTIMPEGNO+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		"PRIMARY KEY ("+ID+")"+
		") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "
		+ "ADD INDEX spesometro_quadro1 ("+CODEQUADRO+","+ANNORIF+"), "
		+ " ADD INDEX spesometro_sogg1 ("+SOGGTYPE+","+SOGGCODE+"), "
		+ " ADD INDEX spesometro_doc ("+DOCCODE+","+DOCDATE+","+DOCNUM+","+DOCGROUP+")";

	/**
	 * checkquadro
	 * @param conn Connessione al DB
	 * @param codequadro codice del quadro
	 * @param annorif anno di riferimento
	 * @param checkimporto richiede un imponibile di almeno 1 (per il quadro TA dati di riepilogo non vuoti)
	 * @return true se esiste almeno un record
	 */
	public static boolean checkquadro(Connection conn, String codequadro, String annorif, boolean checkimporto) {

		boolean ret = false;
		ResultSet rs;
		PreparedStatement ps;
		String where = "";
		String query;

		if (codequadro == null || annorif == null)
			return ret;

		try {
			if (conn == null || conn.isClosed())
				return ret;

			// codequadro
			where += " @AND "+CODEQUADRO+" = ?";
			// annorif
			where += " @AND "+ANNORIF+" = ?";
			// Quadro "TA" is checked on its summary text rather than on the taxable amount. The
			// comparison ignores case, so "ta" takes this branch too.
			if (codequadro.equalsIgnoreCase("TA")) {
				if (checkimporto)
					// datiriep
					where += " @AND "+DATIRIEP+" <> ?";
			} else {
				if (checkimporto)
					// imponib
					where += " @AND "+IMPONIB+" >= ?";
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// Only existence matters, so one row is enough.
			query = "SELECT * FROM "+TABLE+where+" LIMIT 1";
			ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// The bindings must repeat the same TA/non-TA and checkimporto branches as the WHERE
			// above, or the placeholder count won't match.
			int x = 1;
			ps.setString(x++, codequadro);
			ps.setString(x++, annorif);
			if (codequadro.equalsIgnoreCase("TA")) {
				if (checkimporto)
					ps.setString(x++, Globs.DEF_STRING);
			} else {
				// A taxable amount of at least 1.00 counts as present. For example, 0.50 or a
				// negative amount is treated as having no amount.
				if (checkimporto)
					ps.setDouble(x++, 1.00);
			}
			rs = ps.executeQuery();
			// The result set is closed only when a row is found. The statement is never closed
			// here.
			if (rs != null && rs.first()) {
				ret = true;
				rs.close();
			}
		} catch(SQLException err) {
			// The error goes to the shared handler, and the method still returns false. A database
			// failure therefore cannot be told apart from "no records".
			Globs.gest_errore(null, err, true, false);
		}

		return ret;

	}

}
