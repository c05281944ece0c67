/*
 * Describes the tabdoc table, one row per document code with many settings held as columns, and
 * the helpers forms use to look codes up. findrecord reads rows by code and underlies the rest.
 * findrecord_obj shows a code's description on a label, getTypeDoc reads only the TYPEDOC number,
 * and btnrecord_obj ties a button to the selection list opened by lista. All the helpers here only
 * read the table.
 */
package program.db.aziendali;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Document types: kind of document, warehouse and accounting reasons, numbering protocol, electronic
 * invoice codes and the default counter-accounts that the accounting postings use.
 */
public class Tabdoc {

	/**
	 * Places the table in the company database.
	 */
	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "tabdoc";

	public static final String CODE           = "tabdoc_code";
	public static final String DESCRIPT       = "tabdoc_descript";
	/**
	 * The numeric document kind that getTypeDoc returns, stored as INT with default 0.
	 */
	public static final String TYPEDOC        = "tabdoc_typedoc";
	public static final String TYPEPREZ       = "tabdoc_typeprez";
	public static final String CODECAUSMAG    = "tabdoc_codecausmag";
	public static final String CODECAUSCON    = "tabdoc_codecauscon";
	public static final String CODEPROT       = "tabdoc_codeprot";
	public static final String FTELCODEDOC    = "tabdoc_ftelcodedoc";
	public static final String FTELCODEPAG    = "tabdoc_ftelcodepag";
	public static final String FTELEMITFORN   = "tabdoc_ftelemitforn";
	public static final String FTELEMITTYPE   = "tabdoc_ftelemittype";
	public static final String TRANSACE       = "tabdoc_transace";
	public static final String REGIMECE       = "tabdoc_regimece";
	public static final String IVASPEESC      = "tabdoc_ivaspeesc";
	/**
	 * Each counter-account is stored as three INT columns with the suffixes _MM, _CC and _SS, all
	 * defaulting to 0, and every group below repeats that pattern. A new group needs its three
	 * constants here and its three columns in CREATE_TABLE.
	 */
	public static final String CONTRRITACC_MM = "tabdoc_contrritacc_mm";
	public static final String CONTRRITACC_CC = "tabdoc_contrritacc_cc";
	public static final String CONTRRITACC_SS = "tabdoc_contrritacc_ss";
	public static final String CONTROMAGGI_MM = "tabdoc_contromaggi_mm";
	public static final String CONTROMAGGI_CC = "tabdoc_contromaggi_cc";
	public static final String CONTROMAGGI_SS = "tabdoc_contromaggi_ss";
	public static final String CONTRSCOTOT_MM = "tabdoc_contrscotot_mm";
	public static final String CONTRSCOTOT_CC = "tabdoc_contrscotot_cc";
	public static final String CONTRSCOTOT_SS = "tabdoc_contrscotot_ss";
	public static final String CONTRSCONTI_MM = "tabdoc_contrsconti_mm";
	public static final String CONTRSCONTI_CC = "tabdoc_contrsconti_cc";
	public static final String CONTRSCONTI_SS = "tabdoc_contrsconti_ss";
	public static final String CONTRSPEACC_MM = "tabdoc_contrspeacc_mm";
	public static final String CONTRSPEACC_CC = "tabdoc_contrspeacc_cc";
	public static final String CONTRSPEACC_SS = "tabdoc_contrspeacc_ss";
	public static final String CONTRSPETRA_MM = "tabdoc_contrspetra_mm";
	public static final String CONTRSPETRA_CC = "tabdoc_contrspetra_cc";
	public static final String CONTRSPETRA_SS = "tabdoc_contrspetra_ss";
	public static final String CONTRSPEESC_MM = "tabdoc_contrspeesc_mm";
	public static final String CONTRSPEESC_CC = "tabdoc_contrspeesc_cc";
	public static final String CONTRSPEESC_SS = "tabdoc_contrspeesc_ss";
	public static final String CONTRINCASS_MM = "tabdoc_contrincass_mm";
	public static final String CONTRINCASS_CC = "tabdoc_contrincass_cc";
	public static final String CONTRINCASS_SS = "tabdoc_contrincass_ss";
	/**
	 * Unlike the triples above, this counter-account setting is a single text column of up to 512
	 * characters.
	 */
	public static final String CONTRMERCI     = "tabdoc_contrmerci";
	public static final String NOTE           = "tabdoc_note";

	/**
	 * Every column except the code has a default, so a row created with the code alone is
	 * complete. Columns added here reach existing company databases through DatabaseUpd, which
	 * runs only when the version in tabdbs is below Database.DBAZI_VERSION.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DESCRIPT + " VARCHAR(128) DEFAULT '', "
			+ TYPEDOC + " INT DEFAULT 0, "
			+ TYPEPREZ + " TINYINT DEFAULT 0, "
			+ CODECAUSMAG + " VARCHAR(10) DEFAULT '', "
			+ CODECAUSCON + " VARCHAR(10) DEFAULT '', "
			+ CODEPROT + " VARCHAR(10) DEFAULT '', "
			+ FTELCODEDOC + " VARCHAR(10) DEFAULT '', "
			+ FTELCODEPAG + " VARCHAR(10) DEFAULT '', "
			+ FTELEMITFORN + " BOOL DEFAULT 0, "
			+ FTELEMITTYPE + " TINYINT DEFAULT 0, "
			+ TRANSACE + " TINYINT DEFAULT 0, "
			+ REGIMECE + " TINYINT DEFAULT 0, "
			+ IVASPEESC + " VARCHAR(10) DEFAULT '', "
			+ CONTRRITACC_MM + " INT DEFAULT 0, "
			+ CONTRRITACC_CC + " INT DEFAULT 0, "
			+ CONTRRITACC_SS + " INT DEFAULT 0, "
			+ CONTROMAGGI_MM + " INT DEFAULT 0, "
			+ CONTROMAGGI_CC + " INT DEFAULT 0, "
			+ CONTROMAGGI_SS + " INT DEFAULT 0, "
			+ CONTRSCOTOT_MM + " INT DEFAULT 0, "
			+ CONTRSCOTOT_CC + " INT DEFAULT 0, "
			+ CONTRSCOTOT_SS + " INT DEFAULT 0, "
			+ CONTRSCONTI_MM + " INT DEFAULT 0, "
			+ CONTRSCONTI_CC + " INT DEFAULT 0, "
			+ CONTRSCONTI_SS + " INT DEFAULT 0, "
			+ CONTRSPEACC_MM + " INT DEFAULT 0, "
			+ CONTRSPEACC_CC + " INT DEFAULT 0, "
			+ CONTRSPEACC_SS + " INT DEFAULT 0, "
			+ CONTRSPETRA_MM + " INT DEFAULT 0, "
			+ CONTRSPETRA_CC + " INT DEFAULT 0, "
			+ CONTRSPETRA_SS + " INT DEFAULT 0, "
			+ CONTRSPEESC_MM + " INT DEFAULT 0, "
			+ CONTRSPEESC_CC + " INT DEFAULT 0, "
			+ CONTRSPEESC_SS + " INT DEFAULT 0, "
			+ CONTRINCASS_MM + " INT DEFAULT 0, "
			+ CONTRINCASS_CC + " INT DEFAULT 0, "
			+ CONTRINCASS_SS + " INT DEFAULT 0, "
			+ CONTRMERCI + " VARCHAR(512) DEFAULT '', "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + CODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Adds an index on the code and one on the description in a single statement, separate from
	 * CREATE_TABLE.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX tabdoc_keys (" + CODE + ")"
			+ ", ADD INDEX tabdoc_descript (" + DESCRIPT + ")";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String code) {
		try {
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// With code null, no WHERE is added and all document codes come back, lowest first.
			if (code != null) where += " @AND " + CODE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// The scrollable type is what lets rs.first() position the result below.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + CODE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The statement closes together with the result set, so callers close only what is
			// returned.
			ps.closeOnCompletion();
			int x = 1;
			if (code != null) ps.setString(x++, code);
			ResultSet rs = ps.executeQuery();
			// An empty result is closed here and reported as null, the same as a failed query.
			if (rs.first()) return rs;
			rs.close();
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

	/**
	 * Shows on objlbl the description of the code typed in objtxt: strlbl (empty when null) for an empty
	 * code, Globs.STR_NODATA for an unknown one.
	 */
	public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
		// The label is reset first, so an emptied field also clears an earlier description.
		if (strlbl == null) strlbl = "";
		objlbl.setText(strlbl);
		if (objtxt.getText().isEmpty()) return;
		try {
			ResultSet rs = findrecord(conn, objtxt.getText());
			// Remains on the label when no row is found or the query fails, since findrecord
			// returns null in both cases.
			objlbl.setText(Globs.STR_NODATA);
			if (rs != null) {
				objlbl.setText(rs.getString(DESCRIPT));
				rs.close();
			}
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
	}

	/**
	 * Makes objbtn open the list and copy the chosen code into objtxt1 and its description into objlbl.
	 * With objtxt2 visible and filled, filter 0 limits the list to codes up to it, any other filter to
	 * codes from it.
	 */
	public static void btnrecord_obj(final Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1,
	                                 final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
		// Old listeners are removed, so binding the same button again replaces its action instead
		// of adding a second list.
		for (ActionListener al : objbtn.getActionListeners()) {
			objbtn.removeActionListener(al);
		}
		objbtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Without a target field, the click does nothing.
				if (objtxt1 == null) return;
				objtxt1.requestFocusInWindow();
				ListParams lp = new ListParams(TABLE);
				if (objtxt2 != null && filter != null && objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
					// Backslashes and single quotes are doubled because the value ends up inside a
					// quoted literal in raw WHERE text: A'B becomes A''B.
					String val = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
					// Example: objtxt2 holding FT with filter 0 lists codes up to FT, any other
					// filter codes from FT. The comparison follows the column's case-insensitive
					// collation, so ft and FT are equal.
					if (filter.equals(0)) lp.WHERE = " @AND " + CODE + " <= '" + val + "'";
					else lp.WHERE = " @AND " + CODE + " >= '" + val + "'";
				}
				HashMap<String, String> valoresel = lista(conn, progname, "Lista Tabella Documenti", lp);
				// An empty map, from a list closed without a choice, or a row with an empty code
				// leaves the field and label unchanged.
				if (valoresel.size() != 0 && !valoresel.get(CODE).isEmpty()) {
					objtxt1.setText(valoresel.get(CODE));
					if (objlbl != null) objlbl.setText(valoresel.get(DESCRIPT));
				}
			}
		});
	}

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		// A ListParams passed in is changed in place: a non-null titolo replaces its TITOLO.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

	/**
	 * Returns the document type (tabdoc_typedoc) of the code, or null when the code is unknown.
	 */
	public static Integer getTypeDoc(Connection conn, String code) {
		// Stays null unless a row was found and read.
		Integer typedoc = null;
		// A null code makes findrecord return every row, so the result is then the type of the
		// lowest code rather than null.
		ResultSet rs = findrecord(conn, code);
		if (rs == null) return null;
		try {
			// getInt gives 0 for an SQL NULL, so a stored NULL type reads as 0, the column
			// default.
			typedoc = rs.getInt(TYPEDOC);
			rs.close();
		} catch (SQLException e) {
			// On a read error, typedoc is still null, so the caller sees the same result as for an
			// unknown code.
			Globs.gest_errore(null, e, true, false);
		}
		return typedoc;
	}


}
