/*
 * Assigns consecutive zero-based integer positions to a long list of named fields, one constant
 * per field. Each initializer reads and post-increments one shared counter, and Java runs static
 * initializers top to bottom during class initialization. So the first constant gets 0, the next
 * gets 1, and so on. When initialization finishes, the counter holds the number of constants. The
 * class has no other state or behavior, and callers only read the constants.
 */
package program.utility.convzucchetti.tracciati;

public class ANACF {
	/**
	 * Every initializer below reads this counter and then steps it. It is public and mutable, but
	 * the constants are assigned once during class initialization. Touching this field also
	 * triggers that initialization first, so a later write to it changes none of the constants.
	 * Afterwards it holds 130, which is one past the 129 held by INDICEPA, so it equals the number
	 * of constants.
	 */
	public static int PROGR = 0;
	/**
	 * The post-increment hands out the value before the step, so CLFR takes the starting 0 and
	 * leaves the counter at 1.
	 */
	public static final int CLFR = PROGR++;
	public static final int CODCF = PROGR++;
	public static final int RAGSOC = PROGR++;
	public static final int RAGSOC1 = PROGR++;
	public static final int INDIR = PROGR++;
	public static final int CAP = PROGR++;
	public static final int LOCAL = PROGR++;
	public static final int PROV = PROGR++;
	public static final int INDIRA = PROGR++;
	public static final int CAPA = PROGR++;
	public static final int LOCALA = PROGR++;
	public static final int PROVA = PROGR++;
	public static final int INDIRD = PROGR++;
	public static final int CAPD = PROGR++;
	public static final int LOCALD = PROGR++;
	public static final int PROVD = PROGR++;
	/**
	 * Three groups of four address fields come before this one (no suffix, A suffix and D suffix),
	 * after CLFR 0, CODCF 1, RAGSOC 2 and RAGSOC1 3. Tracing through them gives INDIR 4 through
	 * PROVD 15, so LOCALN lands at 16.
	 */
	public static final int LOCALN = PROGR++;
	public static final int CODFISC = PROGR++;
	public static final int PARTIVA = PROGR++;
	public static final int BANCA = PROGR++;
	public static final int CODPAG = PROGR++;
	public static final int IVA = PROGR++;
	/**
	 * SCONTO2, on the next line, gets 23 here, while the constant of the same name in ARTICOLI is
	 * 11. Each class counts independently, so equal names do not share positions.
	 */
	public static final int SCONTO1 = PROGR++;
	public static final int SCONTO2 = PROGR++;
	public static final int ALLEGA = PROGR++;
	public static final int BOLLE = PROGR++;
	public static final int CODAGE = PROGR++;
	public static final int CONTOPDC = PROGR++;
	public static final int PERSOC = PROGR++;
	public static final int PREZZO = PROGR++;
	public static final int BOLLI = PROGR++;
	public static final int MASTRO = PROGR++;
	public static final int TEL = PROGR++;
	public static final int TEL2 = PROGR++;
	public static final int FAX = PROGR++;
	public static final int EMAIL = PROGR++;
	public static final int RESPRAP = PROGR++;
	public static final int NOTACOM = PROGR++;
	public static final int PROTRAT = PROGR++;
	public static final int TERMCON = PROGR++;
	public static final int OBIEFAT = PROGR++;
	public static final int PROVAGE = PROGR++;
	public static final int SIEAN = PROGR++;
	public static final int CODNAZ = PROGR++;
	public static final int CODEAN = PROGR++;
	public static final int FMEMO = PROGR++;
	public static final int SCAD1 = PROGR++;
	public static final int SCAD2 = PROGR++;
	public static final int LISART = PROGR++;
	public static final int TIPSCO = PROGR++;
	public static final int CODPOR = PROGR++;
	public static final int CODTRA = PROGR++;
	public static final int CODDIV = PROGR++;
	public static final int RAGCLI = PROGR++;
	public static final int FIDCLI = PROGR++;
	public static final int CLIBLOC = PROGR++;
	public static final int DTULVIS = PROGR++;
	public static final int DTULVEN = PROGR++;
	public static final int FREVIS = PROGR++;
	public static final int FATCLI = PROGR++;
	public static final int CODVET = PROGR++;
	public static final int ZONA = PROGR++;
	public static final int NSCOD = PROGR++;
	public static final int STAEC = PROGR++;
	public static final int STASOL = PROGR++;
	public static final int DTULSOL = PROGR++;
	public static final int IVASOS = PROGR++;
	public static final int EURO = PROGR++;
	/**
	 * The initializers are not constant expressions, so under Java rules these fields are not
	 * compile-time constants. Other classes read their values at run time instead of inlining
	 * them.
	 */
	public static final int NOME_PF = PROGR++;
	public static final int COGN_PF = PROGR++;
	public static final int USERWE = PROGR++;
	public static final int CHECKWE = PROGR++;
	public static final int FLAGSPESE = PROGR++;
	public static final int FISSOSPESE = PROGR++;
	public static final int CIN = PROGR++;
	public static final int IBAN = PROGR++;
	public static final int SWIFT = PROGR++;
	public static final int C_C = PROGR++;
	public static final int OBSOLE = PROGR++;
	public static final int MAXORD = PROGR++;
	public static final int MAXFAT = PROGR++;
	public static final int CLASSE = PROGR++;
	public static final int DATINS = PROGR++;
	public static final int DATUMOD = PROGR++;
	public static final int AFFID = PROGR++;
	public static final int TERBAN = PROGR++;
	public static final int IVAACQ = PROGR++;
	public static final int SOGRIT = PROGR++;
	public static final int CAURIT = PROGR++;
	public static final int ESCLALLEG = PROGR++;
	public static final int DATPIVA = PROGR++;
	public static final int PIVAVALID = PROGR++;
	public static final int CODBAN = PROGR++;
	public static final int RIDTIP = PROGR++;
	public static final int RIDTCOD = PROGR++;
	public static final int RIDCOD = PROGR++;
	/**
	 * Positions depend only on textual order. Inserting, removing or moving any line shifts every
	 * constant declared after it by one, while the constants above stay unchanged.
	 */
	public static final int ALIAS = PROGR++;
	public static final int PEC = PROGR++;
	public static final int PROVN = PROGR++;
	public static final int DTNASCPF = PROGR++;
	public static final int SESSO = PROGR++;
	public static final int CODSTAE = PROGR++;
	public static final int CONTEA = PROGR++;
	public static final int FISCPRIV = PROGR++;
	public static final int CODFISCE = PROGR++;
	public static final int ACCOEFF = PROGR++;
	public static final int ESCC3000 = PROGR++;
	public static final int COMSMAR = PROGR++;
	public static final int ESCFTSEP = PROGR++;
	public static final int DATUREV = PROGR++;
	public static final int SITOWEB = PROGR++;
	public static final int NUMDIP = PROGR++;
	public static final int TIPATT = PROGR++;
	public static final int AUTMAILPRO = PROGR++;
	public static final int AUTTELPRO = PROGR++;
	public static final int ORIGCMPGN = PROGR++;
	public static final int ORIGALTRA = PROGR++;
	public static final int LIBERC01 = PROGR++;
	public static final int LIBERC02 = PROGR++;
	public static final int LIBERC03 = PROGR++;
	public static final int LIBERC04 = PROGR++;
	public static final int LIBERN01 = PROGR++;
	public static final int LIBERN02 = PROGR++;
	public static final int LIBERN03 = PROGR++;
	public static final int LIBERN04 = PROGR++;
	public static final int LIBERD01 = PROGR++;
	public static final int LIBERD02 = PROGR++;
	public static final int XDX03 = PROGR++;
	public static final int FATELE = PROGR++;
	/**
	 * This is the last constant, and it gets 129. A constant appended after it would get 130, the
	 * counter's final value.
	 */
	public static final int INDICEPA = PROGR++;
}
