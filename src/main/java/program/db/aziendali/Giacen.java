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

//==========================================================================================
/**
 * Tabella giacenze
 */
//==========================================================================================
public class Giacen {
	public static int DB_TYPE = Database.DBAZI;
	public static final String TABLE = "giacen";								// nome tabella
// inizio dati comuni
	public static final String CODEPRO = TABLE + "_codepro";
	public static final String CODEDEP = TABLE + "_codedep";					// cod. deposito
	public static final String CODETAG = TABLE + "_codetag";					// codice taglia
	public static final String CODECOL = TABLE + "_codecol";					// codice colore
	public static final String UBICAZIONE = TABLE + "_ubicazione";				//	ubicazione magazzino
	public static final String SCORTAMIN = TABLE + "_scortamin";				//	scorta minima
	public static final String LOTTOECON = TABLE + "_lottoecon";				//	lotto economico
	public static final String LEADTIME =TABLE + "_leadtime";					//	tempo approvvigionamento in giorni
	public static final String QTAORDFOR = TABLE + "_qtaordfor";				//	qta. ordinata
	public static final String QTAIMPCLI = TABLE + "_qtaimpcli";				//	qta. impegnata
	public static final String GIACINIZ = TABLE + "_giaciniz";					//	giacenza iniziale
	public static final String GIACATT = TABLE + "_giacatt";					//	giacenza attuale
	public static final String PEZORDFOR = TABLE + "_pezordfor";				//	pezzi ordinata
	public static final String PEZIMPCLI = TABLE + "_pezimpcli";				//	pezzi impegnata
	public static final String GIACPEZINIZ = TABLE + "_giacpeziniz";			//	giacenza pezzi iniziale
	public static final String GIACPEZATT = TABLE + "_giacpezatt";				//	giacenza pezzi attuale
	public static final String ULTDTCAR = TABLE + "_ultdtcar";					//	data ultimo carico
	public static final String ULTDTSCAR = TABLE + "_ultdtscar";				//	data ultimo scarico
	public static final String ULTPREZACQ = TABLE + "_ultprezacq";				//	prezzo di acquisto
	public static final String ULTPREZVEN = TABLE + "_ultprezven";				//	prezzo di vendita
	public static final String COSTOINIZ = TABLE + "_costoiniz";				//	costo iniziale
	public static final String QTAACQ = TABLE + "_qtaacq";						//	quantita di acquisto
	public static final String VALACQ = TABLE + "_valacq";						//	valore di acquisto
	public static final String QTAVEN = TABLE + "_qtaven";						//	quantita di vendita
	public static final String VALVEN = TABLE + "_valven";						//	valore di vendita
	public static final String QTARESIFOR = TABLE + "_qtaresifor";				//	quantita di reso a fornitore
	public static final String VALRESIFOR = TABLE + "_valresifor";				//	valore di reso a fornitore
	public static final String QTARESICLI = TABLE + "_qtaresicli";				//	quantita di reso da cliente
	public static final String VALRESICLI = TABLE + "_valresicli";				//	valore di reso da cliente
	public static final String QTAINPROD = TABLE + "_qtainprod";				//	quantita di acq. in produzione
	public static final String VALINPROD = TABLE + "_valinprod";				//	valore di acq. in produzione
	public static final String QTADAPROD = TABLE + "_qtadaprod";				//	quantita di ven. da produzione
	public static final String VALDAPROD = TABLE + "_valdaprod";				//	valore di ven. da produzione
	public static final String QTACALI = TABLE + "_qtacali";					//	quantita di calimatura
	public static final String VALCALI = TABLE + "_valcali";					//	valore di calimatura
	public static final String QTAAUMEN = TABLE + "_qtaaumen";					//	quantita di aumento
	public static final String VALAUMEN = TABLE + "_valaumen";					//	valore di aumento
	public static final String QTASCARTI = TABLE + "_qtascarti";				//	quantita di scarti
	public static final String VALSCARTI = TABLE + "_valscarti";				//	valore di scarti

	/**
	 * The key is product, depot, size and colour; the product code is case-sensitive while depot,
	 * size and colour compare case-insensitively, so the same product can have several rows
	 * differing only in size or colour.
	 */
	public final static String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
		CODEPRO + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " NOT NULL DEFAULT '', " +
		CODEDEP + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
		CODETAG + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
		CODECOL + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " + 
		UBICAZIONE + " VARCHAR(30) DEFAULT '', " +
		SCORTAMIN + " DOUBLE DEFAULT 0, " +
		LOTTOECON + " DOUBLE DEFAULT 0, " +
		LEADTIME + " INT DEFAULT 0, " +
		QTAORDFOR + " DOUBLE DEFAULT 0, " +
		QTAIMPCLI + " DOUBLE DEFAULT 0, " +
		GIACINIZ + " DOUBLE DEFAULT 0, " +
		GIACATT + " DOUBLE DEFAULT 0, " +
		PEZORDFOR + " DOUBLE DEFAULT 0, " +
		PEZIMPCLI + " DOUBLE DEFAULT 0, " +
		GIACPEZINIZ + " DOUBLE DEFAULT 0, " +
		GIACPEZATT + " DOUBLE DEFAULT 0, " +
		ULTDTCAR + " DATE DEFAULT '" + Globs.DEF_DATE + "', " +
		ULTDTSCAR + " DATE DEFAULT '" + Globs.DEF_DATE + "', " +
		ULTPREZACQ + " DOUBLE DEFAULT 0, " +
		ULTPREZVEN + " DOUBLE DEFAULT 0, " +
		COSTOINIZ + " DOUBLE DEFAULT 0, " + 		
		QTAACQ + " DOUBLE DEFAULT 0, " +
		VALACQ + " DOUBLE DEFAULT 0, " +
		QTAVEN + " DOUBLE DEFAULT 0, " +
		VALVEN + " DOUBLE DEFAULT 0, " +
		QTARESIFOR + " DOUBLE DEFAULT 0, " +
		VALRESIFOR + " DOUBLE DEFAULT 0, " +
		QTARESICLI + " DOUBLE DEFAULT 0, " +
		VALRESICLI + " DOUBLE DEFAULT 0, " +
		QTAINPROD + " DOUBLE DEFAULT 0, " +
		VALINPROD + " DOUBLE DEFAULT 0, " +
		QTADAPROD + " DOUBLE DEFAULT 0, " +
		VALDAPROD + " DOUBLE DEFAULT 0, " +		
		QTACALI + " DOUBLE DEFAULT 0, " +
		VALCALI + " DOUBLE DEFAULT 0, " +
		QTAAUMEN + " DOUBLE DEFAULT 0, " +
		VALAUMEN + " DOUBLE DEFAULT 0, " +
		QTASCARTI + " DOUBLE DEFAULT 0, " +
		VALSCARTI + " DOUBLE DEFAULT 0, " +
		"PRIMARY KEY (" +
		CODEPRO + "," + CODEDEP + "," + CODETAG + "," +CODECOL +
		")" +
		") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + 
		" COLLATE=" + Database.DB_COLLATE_CI + ";";  
		
	/**
	 * Several columns are indexed individually so lists can filter or sort by stock, dates,
	 * minimum stock and ordered or committed quantities; the product column gets its own index
	 * even though it leads the primary key.
	 */
	public final static String CREATE_INDEX = 
		"ALTER TABLE " + TABLE +
			" ADD INDEX " + CODEPRO + " (" + CODEPRO + "), " + 
			" ADD INDEX " + CODEDEP + " (" + CODEDEP + "), " +
			" ADD INDEX " + UBICAZIONE + " (" + UBICAZIONE + ")," +
			" ADD INDEX " + GIACATT + " (" + GIACATT + ")," +
			" ADD INDEX " + GIACINIZ + " (" + GIACINIZ + ")," +
			" ADD INDEX " + GIACPEZATT + " (" + GIACPEZATT + ")," +
			" ADD INDEX " + ULTDTCAR + " (" + ULTDTCAR + ")," +
			" ADD INDEX " + ULTDTSCAR + " (" + ULTDTSCAR + ")," +
			" ADD INDEX " + SCORTAMIN + " (" + SCORTAMIN + ")," +
			" ADD INDEX " + QTAORDFOR + " (" + QTAORDFOR + ")," +
			" ADD INDEX " + QTAIMPCLI + " (" + QTAIMPCLI + ")";
		
	//-----------------------------------------------------------------------------------
	/**
	 * @param conn
	 * @param codepro
	 * @param codedep
	 * @param codetag
	 * @param codecol
	 * @return ResultSet
	 */
	//-----------------------------------------------------------------------------------
	public static ResultSet findrecord(Connection conn, String codepro, String codedep, String codetag, String codecol) {
		// Returns the ResultSet on its first row, or null on closed connection, SQL error or empty
		// result. Any null argument leaves that key column unfiltered, so passing only codepro
		// returns every depot, size and colour row for that product.
		ResultSet rs = null;
		try {
			if (conn == null || conn.isClosed()) {
				return null;
			}
			// Each given value appends an "@AND" marker; the first becomes WHERE and the rest AND,
			// e.g. product and depot give " WHERE giacen_codepro = ? AND giacen_codedep = ?".
			String where = "";
			if (codepro != null) {
				where += " @AND " + CODEPRO + " = ?";
			}
			if (codedep != null) {
				where += " @AND " + CODEDEP + " = ?";
			}
			if (codetag != null) {
				where += " @AND " + CODETAG + " = ?";
			}
			if (codecol != null) {
				where += " @AND " + CODECOL + " = ?";
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Strings are bound in the same order and under the same null checks as the clause, so
			// indexes match the placeholders.
			int x = 1;
			if (codepro != null) {
				ps.setString(x++, codepro);
			}
			if (codedep != null) {
				ps.setString(x++, codedep);
			}
			if (codetag != null) {
				ps.setString(x++, codetag);
			}
			if (codecol != null) {
				ps.setString(x++, codecol);
			}
			rs = ps.executeQuery();
			// first() relies on the scroll-insensitive cursor requested when preparing.
			if (rs != null && rs.first()) {
				return rs;
			}

		} catch (SQLException err) {
			return null;
		}
		return null;	
	}

	//-----------------------------------------------------------------------------------
	/**
	 * Lista giacenze
	 * @param conn
	 * @param progname
	 * @param titolo - titolo finestra
	 * @param lp - parametri lista (se null li crea lui)
	 * @param codepro - se fornito codice prodotto
	 * @param codedep - se fornito codice deposito
	 * @return HashMap (vuota se non ha selezionato)
	 */
	//-----------------------------------------------------------------------------------
	public static HashMap <String,String> lista(Connection conn, String progname, String titolo, String codepro, String codedep, ListParams lp) {
		// Only when no ListParams is passed, the "TAGCOL" list layout is chosen if the company
		// configuration enables sizes and colours; a caller-supplied lp is used as is.
		if (lp == null) {
			if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
				lp = new ListParams(TABLE, "TAGCOL", null);
			} else {
				lp = new ListParams(TABLE);
			}
		}
		if (titolo != null) {
			lp.TITOLO = titolo;
		}
		// apici e backslash raddoppiati per l'inserimento nel filtro SQL
		if (codepro != null && !codepro.isEmpty()) {
			// Unlike the other tables, filters are appended with +=, so a WHERE already present in
			// lp is kept and both product and depot filters can apply together. Empty strings add
			// no filter.
			lp.WHERE+= " @AND " + CODEPRO + " = '" + codepro.replace("\\", "\\\\").replace("'", "''") + "'";
		}
		if (codedep != null && !codedep.isEmpty()) {
			lp.WHERE+= " @AND " + CODEDEP + " = '" + codedep.replace("\\", "\\\\").replace("'", "''") + "'";
		}
		HashMap <String,String>valoresel = Popup_Lista.showDialog(conn, progname, TABLE, lp);
		return valoresel;
	}
}
