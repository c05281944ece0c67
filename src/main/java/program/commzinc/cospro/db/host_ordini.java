/*
 * Names the host_ordini table and its columns as string constants, with DB_TYPE holding the
 * Database.DBAZI selector. It also defines integer codes named after the zincatura column. The
 * class only holds constants; nothing here reads or writes rows.
 */
package program.commzinc.cospro.db;

import program.db.Database;

public class host_ordini {
	
	/**
	 * DB_TYPE is not final, so any code can reassign it; readers then see the new value.
	 */
	public static int DB_TYPE = Database.DBAZI;
	public static final String TABLE = "host_ordini";
	
	public static final String ID = "id";
	public static final String DATA_RICHIESTA = "data_richiesta";
	public static final String STATO_RICHIESTA = "stato_richiesta";
	public static final String DATA_ELABORAZIONE = "data_elaborazione";
	public static final String ESITO_ELABORAZIONE = "esito_elaborazione";
	
	public static final String NUMERO_ORDINE = "numero_ordine";
	public static final String COMMESSA = "commessa";
	public static final String INDICE_LAVORAZIONE = "indice_lavorazione";
	public static final String CODICE_CLIENTE = "codice_cliente";
	public static final String CICLO = "ciclo";
	public static final String COLORI = "colori";
	public static final String NOTE = "note";
	public static final String QUANTITA_PEZZI = "quantita_pezzi";
	public static final String CODICE_PEZZO = "codice_pezzo";
	public static final String DESCRIZIONE_PEZZO = "descrizione_pezzo";
	public static final String ZINCATURA = "zincatura";
	
		/**
		 * Codes 0, 1 and 2 are paired with ZINCATURA by name only; nothing in this class checks
		 * that a stored value is one of them.
		 */
		public static final int ZINCATURA_NULL = 0;
		public static final int ZINCATURA_FATTA = 1;
		public static final int ZINCATURA_DAFARE = 2;
}
