/*
 * Gives each of 43 names a consecutive zero-based int index, 0 to 42, in declaration order, by
 * post-incrementing a shared counter. The trailing numbers count from 1, so each reads one above
 * the real value. The initializers are not constant expressions, so these names cannot be used as
 * switch case labels.
 */
package program.utility.convmago.tracciati;

public class ANACF {

	/**
	 * The initializers below read and bump this counter in textual order. Once the class is
	 * initialized it holds 43, the number of indexes handed out, for as long as nothing writes to
	 * this public, non-final field.
	 */
	public static int PROGR = 0;
	/**
	 * PROGR++ yields the value before adding one, so this name gets 0, not the 1 its note shows.
	 * Inserting or moving any line shifts every index after it.
	 */
	public static final int TipoCliFor = PROGR++; // 1
	public static final int CliFor = PROGR++; //2
	public static final int RagSoc = PROGR++; //3
	public static final int PartIVA = PROGR++; // 4
	public static final int CodFisc = PROGR++; // 5
	public static final int RadiceCnt = PROGR++;// 6
	public static final int Indirizzo = PROGR++; // 7
	public static final int Cap = PROGR++; // 8
	public static final int Citta = PROGR++; // 9
	public static final int Provincia = PROGR++; // 10
	public static final int Stato = PROGR++; // 11
	public static final int Telefono1 = PROGR++; // 12
	public static final int Telefono2 = PROGR++; // 13
	public static final int Telex = PROGR++; // 14
	public static final int Fax = PROGR++; // 15
	public static final int Internet = PROGR++; // 16
	public static final int EMail = PROGR++; // 17
	public static final int ISOStato = PROGR++; // 18
	public static final int CodiceSIA = PROGR++; // 19
	public static final int PersonaRiferim = PROGR++; // 20
	public static final int Titolo = PROGR++; // 21

	public static final int PersFisica = PROGR++; // 22
	public static final int SggCE = PROGR++; // 23
	public static final int InAllegati = PROGR++; // 24
	public static final int LinguaDc = PROGR++; // 25
	public static final int Listino = PROGR++; // 26
	public static final int BancaApp = PROGR++; // 27
	public static final int CondPag = PROGR++; // 28
	public static final int CC = PROGR++; // 29

	/**
	 * Numbering runs straight across blank lines: CC above is 28, so CI is 29.
	 */
	public static final int CI = PROGR++; // 30
	public static final int Divisa = PROGR++; // 31
	public static final int SedeDoc = PROGR++; // 32
	public static final int SedeMerc = PROGR++; // 33
	public static final int Disattivo = PROGR++; // 34
	public static final int Nota = PROGR++; // 35
	public static final int Orario = PROGR++; // 36
	public static final int BancaAzz = PROGR++; // 37

	public static final int ScontoTip1 = PROGR++; // 38
	public static final int ScontoTip2 = PROGR++; // 39
	public static final int ScontoTipFormula = PROGR++; // 40
	public static final int CodExt = PROGR++; // 41
	public static final int CCAz = PROGR++; // 42
	/**
	 * This is the last index, 42; PROGR becomes 43 right after this line runs.
	 */
	public static final int Presentaz = PROGR++; // 43
	
	
}
