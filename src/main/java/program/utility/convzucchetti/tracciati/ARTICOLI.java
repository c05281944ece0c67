/*
 * Numbers article fields with consecutive zero-based positions, using the same scheme as ANACF but
 * with a separate counter. Each static final initializer reads and post-increments this class's
 * own PROGR in declaration order, so the values are fixed at class initialization. The counter
 * ends at 61, the number of constants.
 */
package program.utility.convzucchetti.tracciati;

public class ARTICOLI {
	/**
	 * This counter is distinct from ANACF.PROGR and starts at 0, so CODART is 0, DESART is 1 and
	 * UNMIS is 2. After initialization it holds 61, and writing it then does not change any
	 * constant.
	 */
	public static int PROGR = 0;
	public static final int CODART = PROGR++;
	public static final int DESART = PROGR++;
	public static final int UNMIS = PROGR++;
	public static final int ALIVA = PROGR++;
	public static final int PREZZO1 = PROGR++;
	public static final int PREZZO2 = PROGR++;
	public static final int COSTOST = PROGR++;
	public static final int PROVV = PROGR++;
	public static final int VENDI = PROGR++;
	public static final int COSTO = PROGR++;
	public static final int SCONTO = PROGR++;
	public static final int SCONTO2 = PROGR++;
	public static final int SCONTO3 = PROGR++;
	public static final int MERCE1 = PROGR++;
	public static final int ULDTVAR = PROGR++;
	public static final int ARTALTERN = PROGR++;
	public static final int CODFOR = PROGR++;
	public static final int USAFOR = PROGR++;
	public static final int DESRID = PROGR++;
	public static final int RAGFIS = PROGR++;
	public static final int DATINS = PROGR++;
	/**
	 * Counting from CODART at 0, CODEAN lands at 21. ANACF has a constant with the same name at a
	 * different position, so the two cannot be swapped.
	 */
	public static final int CODEAN = PROGR++;
	public static final int TIPBAR = PROGR++;
	public static final int PESVAR = PROGR++;
	public static final int PROAZI = PROGR++;
	public static final int DB = PROGR++;
	public static final int GM = PROGR++;
	public static final int LIFO = PROGR++;
	public static final int TIPCON = PROGR++;
	public static final int TIPIMB = PROGR++;
	public static final int PESUNI = PROGR++;
	public static final int PEZCON = PROGR++;
	public static final int PESCON = PROGR++;
	public static final int PEZBAN = PROGR++;
	public static final int VOLUME = PROGR++;
	public static final int TEMAPP = PROGR++;
	public static final int DIMART = PROGR++;
	public static final int RAGSTA = PROGR++;
	public static final int DIVACQ = PROGR++;
	public static final int DIVVEN = PROGR++;
	public static final int CONART = PROGR++;
	public static final int CLARIC = PROGR++;
	public static final int UBIART = PROGR++;
	public static final int MEMOART = PROGR++;
	public static final int TIPSCO = PROGR++;
	public static final int ARTWE = PROGR++;
	public static final int CHECKWE = PROGR++;
	/**
	 * Inserting or removing a line above this point renumbers every later constant here, including
	 * ULTMOD and the rest down to XDX03.
	 */
	public static final int ULTMOD = PROGR++;
	public static final int CATEGANA = PROGR++;
	public static final int OBSOLE = PROGR++;
	public static final int DESART2 = PROGR++;
	public static final int TIPDIBA = PROGR++;
	public static final int GESTLOTTI = PROGR++;
	public static final int TIPOLOTTO = PROGR++;
	public static final int ALIAS = PROGR++;
	public static final int NOMCOMB = PROGR++;
	public static final int MOLTIPL = PROGR++;
	public static final int MASSANET = PROGR++;
	public static final int SERVIZIO = PROGR++;
	public static final int CODFTSEP = PROGR++;
	/**
	 * The final constant gets 60, one less than the counter's end value of 61.
	 */
	public static final int XDX03 = PROGR++;
}
