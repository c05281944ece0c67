/*
 * Names the ver_esito_ordini table and its columns as string constants, with DB_TYPE holding the
 * Database.DBAZI selector. It also defines the integer values used for stato_richiesta. The same
 * status values appear in ver_utilizzo_colori.
 */
package program.commzinc.cospro.db;

import program.db.Database;

public class ver_esito_ordini {

	public static int DB_TYPE = Database.DBAZI;
	public static final String TABLE = "ver_esito_ordini";
	
	public static final String ID = "id";
	/**
	 * These tables use data_invio where the host tables use data_richiesta; the other four columns
	 * in this group have the same names.
	 */
	public static final String DATA_INVIO = "data_invio";
	public static final String STATO_RICHIESTA = "stato_richiesta";
	public static final String DATA_ELABORAZIONE = "data_elaborazione";
	public static final String ESITO_ELABORAZIONE = "esito_elaborazione";
	
	public static final String NUMERO_ORDINE = "numero_ordine";
	public static final String COMMESSA = "commessa";
	public static final String INDICE_LAVORAZIONE = "indice_lavorazione";
	public static final String CODICE_CLIENTE = "codice_cliente";
	public static final String CODICE_PEZZO = "codice_pezzo";
	public static final String DESCRIZIONE_PEZZO = "descrizione_pezzo";
	public static final String FASE_DI_LAVORAZIONE = "fase_di_lavorazione";
	public static final String DATA_INIZIO_LAVORAZIONE = "data_inizio_lavorazione";
	public static final String DATA_FINE_LAVORAZIONE = "data_fine_lavorazione";
	public static final String ESITO_LAVORAZIONE = "esito_lavorazione";
	public static final String METRIQUADRI = "metriquadri";
	
	/**
	 * The values are not consecutive: 1 and 2, then 9. Code that tests a range such as "greater
	 * than 1" would count 9 along with 2.
	 */
	public static final int STATORICHIESTA_DAELAB = 1;
	public static final int STATORICHIESTA_ELABOK = 2;
	public static final int STATORICHIESTA_ELABKO = 9;
}
