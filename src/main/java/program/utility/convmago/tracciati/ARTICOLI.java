/*
 * Gives 51 names consecutive zero-based int indexes, 0 to 50, in declaration order, by
 * post-incrementing a shared counter. Each trailing number counts from 1 and so reads one above
 * the actual value. The initializers are not constant expressions, so these names cannot serve as
 * switch case labels.
 */
package program.utility.convmago.tracciati;

public class ARTICOLI {

	/**
	 * Starts at 0 and goes up once per declaration below. After initialization it equals 51, the
	 * field count, unless it is reassigned, since it is public and not final.
	 */
	public static int PROGR = 0;
	/**
	 * This name gets 0, because the post-increment returns the counter's value before adding one.
	 */
	public static final int Articolo = PROGR++; // 1
	public static final int Descri = PROGR++; // 2
	public static final int Merc = PROGR++; // 3
	public static final int CdIVA = PROGR++; // 4
	public static final int UMBase = PROGR++; // 5
	public static final int PrzBase = PROGR++; // 6
	public static final int Sconto1 = PROGR++; // 7
	public static final int Sconto2 = PROGR++; // 8
	public static final int ScontoFormula = PROGR++; //9
	public static final int Ricarico = PROGR++;// 10
	public static final int TipoArt = PROGR++;	// 11
	public static final int CatMerc = PROGR++;	// 12
	public static final int CatOmo = PROGR++;	// 13
	public static final int CatPrvv = PROGR++;	// 14
	public static final int CntrprtVen = PROGR++;	// 15
	public static final int CntrprtAcq = PROGR++;	// 16
	public static final int Dispniblta = PROGR++;	// 17
	public static final int Vendita = PROGR++;	// 18

	/**
	 * Numbering continues across the blank line: Vendita above is 17, so SiCli is 18.
	 */
	public static final int SiCli = PROGR++;		// 19
	public static final int SiFor = PROGR++;		// 20
	public static final int NotaPriv = PROGR++;		// 21
	public static final int NotaPubb = PROGR++;		// 22
	public static final int Immagine = PROGR++;		// 23
	public static final int Produttore = PROGR++;	// 24
	public static final int SiMatr = PROGR++;		// 25
	public static final int OldCodArt = PROGR++;	// 26
	public static final int Disattivo = PROGR++;	// 27
	public static final int CatProd = PROGR++;		// 28
	public static final int SotCatProd = PROGR++;	// 29
	public static final int EsplKit = PROGR++;		// 30
	public static final int ScaricoCm = PROGR++;	// 31
	public static final int ImmagLun = PROGR++;		// 32
	public static final int DataModCS = PROGR++;	// 33
	public static final int ValorizPr = PROGR++;	// 34
	public static final int Natura = PROGR++;		// 35
	public static final int UMSecScelt = PROGR++;	// 36
	public static final int SecScelta = PROGR++;	// 37
	public static final int Acquisto = PROGR++;		// 38
	public static final int CntConsumi = PROGR++;	// 39
	public static final int NonMovimentabile = PROGR++;	// 40
	public static final int ProvAgente = PROGR++;		// 41
	public static final int Taglia = PROGR++;			// 42
	public static final int Colore = PROGR++;			// 43
	public static final int CodArtNeutro = PROGR++;		// 44
	public static final int Collezione = PROGR++;		// 45
	public static final int Assortimento = PROGR++;		// 46
	public static final int Centro = PROGR++;			// 47
	/**
	 * This name gets 47, which is one below the 48 in its note, like every other note in the file.
	 */
	public static final int InibisciRicercaUnMis = PROGR++;		// 48
	public static final int Commss  = PROGR++;			// 49
	public static final int DescriTesto  = PROGR++;			// 50
	/**
	 * This is the last index, 50. A name added after it takes 51 and leaves every earlier index as
	 * it was, while a name inserted higher up shifts all the names that follow.
	 */
	public static final int Disattivabile  = PROGR++;			// 51


}
