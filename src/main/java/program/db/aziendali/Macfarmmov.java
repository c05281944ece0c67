package program.db.aziendali;

import java.sql.Connection;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Drug treatments given to each animal: drug, date given, end of suspension and registry upload date.
 */
public class Macfarmmov {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "macfarmmov";

	public static final String SPECIE      = "macfarmmov_specie";
	public static final String CODCAPO     = "macfarmmov_codcapo";
	public static final String ANNO        = "macfarmmov_anno";
	public static final String NUMINT      = "macfarmmov_numint";
	public static final String NUMPROGR    = "macfarmmov_numprogr";
	public static final String CODEFARM    = "macfarmmov_codefarm";
	public static final String DTSOMMIN    = "macfarmmov_dtsommin";
	public static final String DTSCADEN    = "macfarmmov_dtscaden";
	public static final String BDNUPDTFARM = "macfarmmov_bdnupdtfarm";
	public static final String NOTE        = "macfarmmov_note";

	/**
	 * NUMPROGR extends the animal key, so one animal can carry several treatments. DTSCADEN holds
	 * the end of suspension, computed outside this class.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ SPECIE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CODCAPO + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ ANNO + " VARCHAR(4) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ NUMINT + " INT NOT NULL DEFAULT 0, "
			+ NUMPROGR + " INT NOT NULL DEFAULT 0, "
			+ CODEFARM + " VARCHAR(25) DEFAULT '', "
			+ DTSOMMIN + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ DTSCADEN + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ BDNUPDTFARM + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + SPECIE + "," + CODCAPO + "," + ANNO + "," + NUMINT + "," + NUMPROGR + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Only the suspension end date is indexed, for searches of animals by when their suspension
	 * expires.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX macfarmmov_dtscaden (" + DTSCADEN + ")";

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String specie, String codcapo, String anno, Integer numint, ListParams lp) {
		// A caller's lp is modified in place; the filters below are appended to its WHERE.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Backslashes are doubled, then quotes, so the text cannot close its literal early.
		if (specie != null && !specie.isEmpty()) lp.WHERE += " @AND " + SPECIE + " = '" + specie.replace("\\", "\\\\").replace("'", "''") + "'";
		if (codcapo != null && !codcapo.isEmpty()) lp.WHERE += " @AND " + CODCAPO + " = '" + codcapo.replace("\\", "\\\\").replace("'", "''") + "'";
		// The year is quoted because ANNO is a VARCHAR(4) column.
		if (anno != null && !anno.isEmpty()) lp.WHERE += " @AND " + ANNO + " = '" + anno.replace("\\", "\\\\").replace("'", "''") + "'";
		// numint is an Integer, so it is concatenated without quotes.
		if (numint != null) lp.WHERE += " @AND " + NUMINT + " = " + numint;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
