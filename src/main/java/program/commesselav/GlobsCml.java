/*
 * Holds two shared static arrays of display labels for movement-type choices, one per record kind.
 */
package program.commesselav;

public class GlobsCml
{
	public static String[] COMLAVDET_TYPEMOV_ITEMS = new String[]
	{ "Prodotto", "Macchinario",
			"Manodopera", "Altri Costi" };

	public static String[] COMLAVMOV_TYPEMOV_ITEMS = new String[]
	{ "Serv.Interno", "Serv.Esterno",
			"Prodotto", "Commento" };

}
