/*
 * Declares the table name, its columns and the statements that create the table and its one index;
 * there are no methods. Each row is identified by the pair ID and NUMRIGA.
 */
package program.db.aziendali;



import program.db.Database;
import program.globs.Globs;

/**
 * Documents paid by each instrument held (titoliposstes_id): the instalment referred to, amounts and
 * whether the difference is written off.
 */
public class Titolipossrif {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "titolipossrif";

	/**
	 * This is not AUTO_INCREMENT and defaults to 0, so the inserting code must supply it. Together
	 * with NUMRIGA it forms the primary key, so each (ID, line) pair occurs once.
	 */
	public static final String ID          = "titolipossrif_id";
	public static final String NUMRIGA     = "titolipossrif_numriga";
	public static final String DOCCODE     = "titolipossrif_doccode";
	public static final String DOCDATE     = "titolipossrif_docdate";
	public static final String DOCNUM      = "titolipossrif_docnum";
	public static final String DOCGROUP    = "titolipossrif_docgroup";
	public static final String RIFDOCCODE  = "titolipossrif_rifdoccode";
	public static final String RIFDOCDATE  = "titolipossrif_rifdocdate";
	public static final String RIFDOCNUM   = "titolipossrif_rifdocnum";
	public static final String RIFDOCGROUP = "titolipossrif_rifdocgroup";
	public static final String CLIFORTYPE  = "titolipossrif_clifortype";
	public static final String CLIFORCODE  = "titolipossrif_cliforcode";
	public static final String IMPORTODOC  = "titolipossrif_importodoc";
	public static final String IMPORTOINC  = "titolipossrif_importoinc";
	public static final String ABBUONO     = "titolipossrif_abbuono";

	/**
	 * Dates default to Globs.DEF_DATE rather than NULL, so an unset date reads as that value;
	 * amounts default to 0.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ ID + " INT NOT NULL DEFAULT 0, "
			+ NUMRIGA + " INT NOT NULL DEFAULT 0, "
			+ DOCCODE + " VARCHAR(10) DEFAULT '', "
			+ DOCDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ DOCNUM + " INT DEFAULT 0, "
			+ DOCGROUP + " VARCHAR(25) DEFAULT '', "
			+ RIFDOCCODE + " VARCHAR(10) DEFAULT '', "
			+ RIFDOCDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ RIFDOCNUM + " INT DEFAULT 0, "
			+ RIFDOCGROUP + " VARCHAR(25) DEFAULT '', "
			+ CLIFORTYPE + " TINYINT DEFAULT 0, "
			+ CLIFORCODE + " INT DEFAULT 0, "
			+ IMPORTODOC + " DOUBLE DEFAULT 0, "
			+ IMPORTOINC + " DOUBLE DEFAULT 0, "
			+ ABBUONO + " BOOL DEFAULT 0, "
			+ "PRIMARY KEY (" + ID + "," + NUMRIGA + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * The four referenced-document columns are indexed in this order. A lookup that gives the
	 * code, or the code and date, and so on, can use the index; a lookup by number alone cannot.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX titolipossrif_rif (" + RIFDOCCODE + "," + RIFDOCDATE + "," + RIFDOCNUM + "," + RIFDOCGROUP + ")";

}
