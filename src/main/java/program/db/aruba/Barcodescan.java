package program.db.aruba;

/* Tabella barcodescan - Contiene tutti gli scanning fatti dagli utenti */

public class Barcodescan {
	
	/**
	 * Column names only; the class holds no logic and every value is a literal table or column
	 * identifier.
	 */
	public static final String TABLE = "barcodescan";
	public static final String NUMSERIAL = "barcodescan_numserial";
	public static final String UTENTE = "barcodescan_utente";
	public static final String CODE = "barcodescan_code";
	
}
