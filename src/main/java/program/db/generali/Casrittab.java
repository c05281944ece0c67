/*
 * Describes the casrittab table and reads it through the shared Globs.DB.CONN_DBGEN connection. It
 * holds the column-name constants, the DDL for the table and its index, and static helpers.
 * findrecord fetches one row by code and hands the open ResultSet to the caller. findrecord_obj
 * uses that lookup to show a row's description in a label. btnrecord_obj wires a button to lista,
 * and the popup choice fills a text field and a label. No instance state is kept.
 */
package program.db.generali;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class Casrittab {

    /**
     * Database group this table belongs to; it is public and not final, so it can be reassigned at
     * run time.
     */
    public static int	   DB_TYPE    = Database.DBGEN;
    public static final String	TABLE	       = "casrittab";
    /**
     * Every column name is the table name plus a suffix, so CODE is the string casrittab_code; the
     * same strings are the keys used to read the map that lista returns.
     */
    public static final String	CODE	       = TABLE+"_code";
    public static final String	DESCRIPT       = TABLE+"_descript";
    public static final String	TYPE	       = TABLE+"_type";           // tipo ritenuta
    public static final String	FTELCODE       = TABLE+"_ftelcode";       // codice tributo da utilizzare per l'elettronica
    public static final String	PERCIMPDEF     = TABLE+"_percimpdef";     // percentuale imponibile di default
    public static final String	ALIQIMPDEF     = TABLE+"_aliqimpdef";     // aliquota imponibile di default
    public static final String	ALIQIVADEF     = TABLE+"_aliqivadef";     // aliquota iva di default
    public static final String	CAUSPAGRIT     = TABLE+"_causpagrit";     // causale di pagamento per quietanze
    public static final String	CODERITACC     = TABLE+"_coderitacc";
    public static final String	CONTRPAR_MM    = TABLE+"_contrpar_mm";    // mastro contropartita
    public static final String	CONTRPAR_CC    = TABLE+"_contrpar_cc";    // conto contropartita
    public static final String	CONTRPAR_SS    = TABLE+"_contrpar_ss";    // sottoconto contropartita
    public static final String	NOTE	       = TABLE+"_note";

    /**
     * The code column is the primary key, and IF NOT EXISTS lets this run against a database that
     * already has the table.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE
	    +" ("
	    +CODE   +" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
	    +DESCRIPT +" VARCHAR(128) DEFAULT '', "
	    +TYPE +" TINYINT DEFAULT 0, "
	    +FTELCODE +" VARCHAR(10) DEFAULT '', "
	    +PERCIMPDEF +" DOUBLE DEFAULT 0, "
	    +ALIQIMPDEF +" DOUBLE DEFAULT 0, "
	    +ALIQIVADEF +" VARCHAR(10) DEFAULT '', "
	    +CAUSPAGRIT +" VARCHAR(10) DEFAULT '', "
	    +CODERITACC +" VARCHAR(10) DEFAULT '', "
	    +CONTRPAR_MM+" TINYINT DEFAULT 0, "
	    +CONTRPAR_CC+" TINYINT DEFAULT 0, "
	    +CONTRPAR_SS+" INT DEFAULT 0, "
	    +NOTE   +" VARCHAR(128) DEFAULT '', "

	    +"PRIMARY KEY ("+CODE+")"
	    +") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Adds an index named casrittab_ftelcode on the electronic tax-code column.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE
	    +" ADD INDEX "+FTELCODE+" ("+FTELCODE+")"
	    ;
    public Casrittab() {
    }

    /**
     * Returns the first matching row, already positioned, or null when there is no connection, no
     * row or an SQLException; the caller owns the ResultSet and must close it. A null code drops
     * the WHERE clause, so the first row of the whole table comes back.
     */
    public static ResultSet findrecord(String code) {
	if (Globs.DB.CONN_DBGEN == null)
	    return null;
	try {
	    String CONDIZIONI = "";
	    if (code != null)
		CONDIZIONI+=" @AND "+CODE+" = ?";
	    // The first @AND placeholder becomes WHERE and any later ones AND; with code R1 the text
	    // is " WHERE casrittab_code = ?", and with a null code it stays empty.
	    CONDIZIONI = CONDIZIONI.replaceFirst("@AND","WHERE");
	    CONDIZIONI = CONDIZIONI.replaceAll ("@AND","AND");
	    String sql = "SELECT * FROM "+TABLE+CONDIZIONI;
	    // A scrollable result type is needed because first() is called on the result.
	    PreparedStatement st = Globs.DB.CONN_DBGEN.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    // Under JDBC this closes the statement once the caller closes the returned ResultSet.
	    st.closeOnCompletion();
	    int iCol=1;
	    if (code != null)
		st.setString(iCol++, code);
	    ResultSet rs = st.executeQuery();
	    if (rs.first())
		return rs;
	    else {
		rs.close();
		return null;
	    }
	} catch (SQLException err) {
	    return null;  // non mostra alcun messaggio di errore
	}
    }

    /**
     * Shows strlbl (empty when null) for an empty field; for a non-empty field it shows
     * Globs.STR_NODATA until a matching row replaces it with that row's description, so an unknown
     * code leaves the no-data text.
     */
    public static void findrecord_obj(MyTextField objtxt,MyLabel objlbl,String strlbl) {
	if (strlbl == null)
	    strlbl = "";
	objlbl.setText(strlbl);
	try {
	    if (!objtxt.getText().isEmpty()) {
		ResultSet regfisc = Casrittab.findrecord(objtxt.getText());
		objlbl.setText(Globs.STR_NODATA);
		if (regfisc != null) {
		    objlbl.setText(regfisc.getString(Casrittab.DESCRIPT));
		    regfisc.close();
		}
	    }
	} catch (SQLException e) {
	    // SQL errors while reading the description go to the shared error handler instead of being
	    // swallowed as in findrecord.
	    Globs.gest_errore(null, e, true, false);
	}
    }

    /**
     * attiva il pulsante x riempire objtxt1 con il valore scelto dalla lista
     * @param objbtn MyButton
     * @param objtxt1 MyTextField
     * @param filter 0 = inserisco valore più piccolo (minore o uguale) ; altrimenti = inserisco valore più grande (>=)
     * @param objlbl MyLabel
     */
    public static void btnrecord_obj(final String progname,final MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final Integer type, final MyLabel objlbl) {
	// Existing listeners are removed first, so calling this again on the same button does not
	// stack handlers that would open several popups.
	ActionListener[] al = objbtn.getActionListeners();
	for (int x=0; x<al.length; x++) objbtn.removeActionListener(al[x]);
	objbtn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		if (objtxt1 == null) return;
		objtxt1.requestFocusInWindow();
		ListParams lp = null;
		if (objtxt1 != null && objtxt2 != null && filter != null) {
		    lp = new ListParams(TABLE);
		    // The bound taken from objtxt2 is pasted inside quotes in the WHERE text, so
		    // backslashes and single quotes are doubled first; a value A'B becomes A''B.
		    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
			// valore racchiuso tra apici: escape di backslash e apici
			String valore = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
			// A filter of 0 limits the list to codes up to objtxt2's value; any other filter
			// limits it to codes from that value upward.
			if (filter.equals(0))
			    lp.WHERE=" @AND "+CODE+" <= '"+valore+"'";
			else
			    lp.WHERE=" @AND "+CODE+" >= '"+valore+"'";
		    }
		}
		if (type != null) {
		    if (lp == null)
			lp = new ListParams(TABLE);
		    // The type restriction is appended after any range condition already there, still
		    // written with the @AND placeholder.
		    lp.WHERE=lp.WHERE.concat(" @AND "+TYPE+" = "+type);
		}
		HashMap<String, String> valoresel = lista(progname,"Lista Ritenute",lp);
		// An empty map or an empty code means nothing was picked, and both fields keep their
		// contents.
		if (!(valoresel.size() == 0 || valoresel.get(CODE).isEmpty())) {
		    objtxt1.setText(valoresel.get(CODE));
		    objlbl.setText(valoresel.get(DESCRIPT));
		}
	    }
	});
    }

    /**
     * Builds default list parameters for this table when none are given, applies the title if
     * there is one, and returns the dialog's selection map as is.
     */
    public static HashMap<String, String> lista(final String progname,final String titolo,ListParams lp) {
	if (lp == null)
	    lp = new ListParams(TABLE);
	if (titolo != null)
	    lp.TITOLO = titolo;
	return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, Casrittab.TABLE, lp);
    }
}
