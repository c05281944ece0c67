package program.produzione;

/**
 * Costanti della produzione. Negli array *_ITEMS la posizione e' il valore salvato nel database e
 * confrontato nel codice: nuove voci solo in fondo.
 */
public class GlobsProd {

	// modelli dei prodotti (anapro_modello) usati dalla produzione
	public static final int TYPEPRO_FAMIG = 1;						// famiglia di prodotti finiti
	/**
	 * Values of anapro_modello; nothing in these files checks the value 1 under any other meaning.
	 */
	public static final int TYPEPRO_MATPR = 2;						// materia prima
	public static final int TYPEPRO_COMPO = 3;						// componente (sacchi, cartoni...)

	public static String [] PRODTES_PROTYPE_ITEMS = {"Famiglia prodotti","Prodotto"};
	public static String [] PRODTES_TYPELAV_ITEMS = {"Conto proprio","Conto terzi"};
	/**
	 * Index 1, "Chiusa", is the prodtes_statofase that prod0120 shows as closed.
	 */
	public static String [] PRODTES_STATOFASE_ITEMS = {"Aperta","Chiusa"};
	public static String [] PRODTES_STATOLOTT_ITEMS = {"Tutti","Aperti","Chiusi"};
	/**
	 * prod0120 adds phase rows with prodmov_typemov 0, so new rows are "Materia prima" in phase 2
	 * and "Prodotto" in phase 4.
	 */
	public static String [] PRODMOV1_TYPEMOV_ITEMS = {"Materia prima","Estemporaneo","Componente"};
	public static String [] PRODMOV4_TYPEMOV_ITEMS = {"Prodotto","Estemporaneo","Componente"};
	public static String [] PRODMOVCOMP_COMPTYPE_ITEMS = {"Articolo","Sacchi","Cartoni"};
}
