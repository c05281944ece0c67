/*
 * Names the version_app table and its columns as string constants, with integer codes for the
 * update type and the enable flag. The update type codes are paired with a label array that is
 * read by code value.
 */
package program.db.aruba;

/* Tabella version_app - Memorizza le versioni delle applicazioni install nei clienti */

public class Versionapp {
	
	public static final String TABLE = "version_app";
	public static final String CODLIC = "codlic";
	public static final String APPNAME = "appname";
	public static final String VERSION = "version";
	public static final String CLIENTNAME = "clientname";
	public static final String DATEAGG = "dateagg";
	public static final String DATEDISP = "datedisp";
	public static final String TYPEAGG = "typeagg";
	public static final String URLAGG = "urlagg";
	public static final String ABILAGG = "abilagg";
	public static final String NOTEAGG = "noteagg";

	public static final int TYPEAGG_FACOLT = 0;
	public static final int TYPEAGG_OBBLIG = 1;
	/**
	 * Labels are read by index, so TYPEAGG_OBBLIG (1) selects the second label.
	 */
	public static String[] TYPEAGG_ITEMS = {"Facoltativo", "Obbligatorio"};
	
	public static final int ABILAGG_NO = 0;
	public static final int ABILAGG_SI = 1;	
}
