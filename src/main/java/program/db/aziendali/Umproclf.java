/*
 * Holds only static names and DDL for the company-database table that links a unit-of-measure code
 * to a customer or supplier by type and code; other code runs CREATE_TABLE and CREATE_INDEX.
 */
package program.db.aziendali;



import program.db.Database;

/**
 * Units of measure of a product for a customer or supplier.
 */
public class Umproclf {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "umproclf";

	public static final String CODE       = "umproclf_code";
	public static final String CLIFORTYPE = "umproclf_clifortype";
	public static final String CLIFORCODE = "umproclf_cliforcode";

	/**
	 * All three columns form the primary key, so each triple of code, type and customer or
	 * supplier code is stored only once.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CLIFORTYPE + " TINYINT NOT NULL DEFAULT 0, "
			+ CLIFORCODE + " INT NOT NULL DEFAULT 0, "
			+ "PRIMARY KEY (" + CODE + "," + CLIFORTYPE + "," + CLIFORCODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX umproclf_keys (" + CODE + "," + CLIFORTYPE + "," + CLIFORCODE + ")";

}
