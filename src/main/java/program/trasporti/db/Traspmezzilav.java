/*
 * Defines the schema of a table of work records attached to vehicles, one row per pair of vehicle
 * code and work index, plus a secondary index on the vehicle code.
 */
package program.trasporti.db;

import program.db.Database;
import program.globs.Globs;

public class Traspmezzilav {
	
	public static int DB_TYPE = Database.DBAZI;
	
	public static final String TABLE = "traspmezzilav";
	public static final String CODEMEZZO = "traspmezzilav_codemezzo";
	public static final String LAVINDEX = "traspmezzilav_lavindex";
	public static final String DESCRIPT = "traspmezzilav_descript";
	public static final String PEZZISOST = "traspmezzilav_pezzisost";
	public static final String MECCANICO = "traspmezzilav_meccanico";
	public static final String DTLAVORAZ = "traspmezzilav_dtlavoraz";
	public static final String ORELAVORAZ = "traspmezzilav_orelavoraz";
	public static final String COSTOLAV = "traspmezzilav_costolav";
	public static final String KILOMETRI = "traspmezzilav_kilometri";
	public static final String NOTE = "traspmezzilav_note";
		
	/**
	 * CODEMEZZO copies the VARCHAR(10) case-insensitive definition of Traspmezzi.CODE, so its
	 * values compare the same way. LAVINDEX numbers the entries of one vehicle, and the two
	 * columns together form the key.
	 */
	public static final String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS " + TABLE + " (" + 
			CODEMEZZO + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " + 
			LAVINDEX + " INT DEFAULT 0, " +
			DESCRIPT + " VARCHAR(500) DEFAULT '', " + 
			PEZZISOST + " VARCHAR(500) DEFAULT '', " + 
			MECCANICO + " VARCHAR(128) DEFAULT '', " + 
			DTLAVORAZ + " DATE DEFAULT '"+Globs.DEF_DATE+"', " + 
			ORELAVORAZ + " DOUBLE DEFAULT 0, " + 
			COSTOLAV + " DOUBLE DEFAULT 0, " + 
			KILOMETRI + " INT DEFAULT 0, " + 
			NOTE + " VARCHAR(256) DEFAULT '', " +
			"PRIMARY KEY (" + CODEMEZZO + ","+LAVINDEX+")" + 
			") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
	
	/**
	 * Like Traspmezzi.CREATE_INDEX it has no existence guard, so a repeat run on the same table is
	 * rejected as a duplicate key name.
	 */
	public static final String CREATE_INDEX = 
		"ALTER TABLE " + TABLE + " ADD INDEX " + CODEMEZZO + " (" + CODEMEZZO + ")";
		
}
