package program.oropreziosi;

/**
 * Costanti dei conti metalli preziosi. Negli array *_ITEMS la posizione e' il valore salvato nel
 * database e confrontato nel codice: nuove voci solo in fondo.
 */
public class GlobsOro {

	/**
	 * The position is the account type saved; TIPOCONTO_ITEMS2 shifts these by one after "Tutti"
	 * and shows type 10 as "Altro".
	 */
	public static String [] TIPOCONTO_ITEMS = {"Rate fisse in grammi","Rate fisse in euro","Versamenti liberi"};
	// filtro delle stampe: "Tutti", poi i tipi 0, 1, 2 e 10
	public static String [] TIPOCONTO_ITEMS2 = {"Tutti","Rate fisse in grammi","Rate fisse in euro","Versamenti liberi","Altro"};
	public static String [] FREQRATA_ITEMS = {"Mensile","Bimestrale","Trimestrale","Semestrale","Annuale"};
	public static String [] TYPEOPERAZ_ITEMS = {"Versamento","Prelievo"};
	public static String [] APIPREZTYPE_ITEMS = {"Nessuno","Servizio web"};
}
