package program.trasporti;

/**
 * Costanti dei trasporti. Negli array *_ITEMS la posizione e' il valore salvato nel database (vedi
 * Traspmezzi): nuove voci solo prima di "Altro", che vale per ogni codice oltre l'ultimo.
 */
public class GlobsTrasp {

	// separatore dei dati del trasporto nella descrizione della riga documento (usato anche come regex)
	public static final String TRASPCAMPI_SEP = "~";

	public static String [] TRASPMEZZI_TYPEMEZZO_ITEMS = {"Trattore","Rimorchio","Semirimorchio","Altro"};
	/**
	 * With "Tutti" first, each entry sits one position after its index in
	 * TRASPMEZZI_TYPEMEZZO_ITEMS.
	 */
	public static String [] TRASPMEZZI_TYPEMEZZO2_ITEMS = {"Tutti","Trattore","Rimorchio","Semirimorchio","Altro"};
	public static String [] TRASPMEZZI_STATUS_ITEMS = {"Attivo","Non attivo"};
	public static String [] TRASPMEZZI_STATUS2_ITEMS = {"Tutti","Attivo","Non attivo"};
}
