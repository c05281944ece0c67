/*
 * Names the host_clienti table and its columns as string constants, with DB_TYPE holding the
 * Database.DBAZI selector, so that code using this table can refer to columns through constants
 * rather than repeated literals.
 */
package program.commzinc.cospro.db;

import program.db.Database;

public class host_clienti {
	
	public static int DB_TYPE = Database.DBAZI;
	public static final String TABLE = "host_clienti";
	
	/**
	 * The five columns from id to esito_elaborazione are also declared, with the same strings, in
	 * host_ordini.
	 */
	public static final String ID = "id";
	public static final String DATA_RICHIESTA = "data_richiesta";
	public static final String STATO_RICHIESTA = "stato_richiesta";
	public static final String DATA_ELABORAZIONE = "data_elaborazione";
	public static final String ESITO_ELABORAZIONE = "esito_elaborazione";
	
	/**
	 * The same column name is also declared in host_ordini and ver_esito_ordini.
	 */
	public static final String CODICE_CLIENTE = "codice_cliente";
	public static final String NOME = "nome";
	public static final String COGNOME = "cognome";
	public static final String INDIRIZZO = "indirizzo";
	public static final String CITTA = "citta";
	public static final String PROVINCIA = "provincia";
	public static final String CAP = "cap";
	public static final String TELEFONO = "telefono";
	public static final String TELEFONO_2 = "telefono_2";
	public static final String FAX = "fax";
	public static final String EMAIL = "email";
}
