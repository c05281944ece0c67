/*
 * Describes the codatt table of activity codes with their classification fields, and reads it
 * through Globs.DB.CONN_DBGEN. findrecord looks up one row by code and returns it open.
 * findrecord_obj puts that row's description into a label. btnrecord_obj attaches a button that
 * opens lista and copies the chosen code and description into a text field and label. All members
 * are static.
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

public class Codatt {

    public static int	   DB_TYPE	   = Database.DBGEN;
    public static final String	TABLE		 = "codatt";
    public static final String	CODE		 = TABLE+"_code";
    public static final String	CODEISTAT		 = TABLE+"_codeistat";
    public static final String	CODESEZ		 = TABLE+"_codesez";
    public static final String	DESCRIPT 		  = TABLE+"_descript";
    public static final String	ANNORIF 		  = TABLE+"_annorif";
    public static final String	SEZIONE 		  = TABLE+"_sezione";
    public static final String	SEZDESC 		  = TABLE+"_sezdesc";
    public static final String	DIVISIONE 		  = TABLE+"_divisione";
    public static final String	DIVISDESC 		  = TABLE+"_divisdesc";
    public static final String	GRUPPO 			  = TABLE+"_gruppo";
    public static final String	CLASSE 			  = TABLE+"_classe";
    public static final String	CATEGORIA 		  = TABLE+"_categoria";
    public static final String	SOTTOCATEGORIA = TABLE+"_sottocategoria";
    public static final String	ATECO2004 = TABLE+"_ateco2004";

    /**
     * The code is the primary key, up to 20 characters; the description columns allow 1024
     * characters, and every other column defaults to an empty string.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE
	    +" ("
	    +CODE +" VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
	    +CODEISTAT +" VARCHAR(20) DEFAULT '', "
	    +CODESEZ +" VARCHAR(20) DEFAULT '', "
	    +DESCRIPT +" VARCHAR(1024) DEFAULT '', "
	    +ANNORIF +" VARCHAR(10) DEFAULT '', "
	    +SEZIONE +" VARCHAR(10) DEFAULT '', "
	    +SEZDESC +" VARCHAR(1024) DEFAULT '', "
	    +DIVISIONE +" VARCHAR(20) DEFAULT '', "
	    +DIVISDESC +" VARCHAR(1024) DEFAULT '', "
	    +GRUPPO +" VARCHAR(20) DEFAULT '', "
	    +CLASSE +" VARCHAR(20) DEFAULT '', "
	    +CATEGORIA +" VARCHAR(20) DEFAULT '', "
	    +SOTTOCATEGORIA +" VARCHAR(20) DEFAULT '', "
	    +ATECO2004 +" VARCHAR(512) DEFAULT '', "
	    +"PRIMARY KEY ("+CODE+")"
	    +") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Adds an index named codatt_keys on the code column.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE
	    +" ADD INDEX "+TABLE+"_keys ("+CODE+")"
	    ;
    public Codatt() {
    }

    /**
     * Returns the first row for the code, or null when there is no connection, no row or an
     * SQLException; on a miss the ResultSet and statement are closed here, while on a hit the open
     * ResultSet goes to the caller to close.
     */
    public static ResultSet findrecord(String code) {
	if (Globs.DB.CONN_DBGEN == null)
	    return null;
	try {
	    String CONDIZIONI = "";
	    if (code != null)
		CONDIZIONI+=" @AND "+CODE+" = ?";
	    // The first @AND placeholder turns into WHERE and the rest into AND; code 01.11 gives "
	    // WHERE codatt_code = ?", and a null code leaves the query with no WHERE clause.
	    CONDIZIONI = CONDIZIONI.replaceFirst("@AND","WHERE");
	    CONDIZIONI = CONDIZIONI.replaceAll ("@AND","AND");
	    String sql = "SELECT * FROM "+TABLE+CONDIZIONI;
	    // A scrollable result type is needed because first() is called on the result.
	    PreparedStatement st = Globs.DB.CONN_DBGEN.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    int iCol=1;
	    if (code != null)
		st.setString(iCol++, code);
	    ResultSet rs = st.executeQuery();
	    if (rs.first())
		return rs;
	    rs.close();
	    st.close();
	    return null;
	} catch (SQLException err) {
	    return null;  // non mostra alcun messaggio di errore
	}
    }
    
    /**
     * For an empty field the label shows strlbl, or empty text when it is null; otherwise it shows
     * Globs.STR_NODATA unless the code is found, and then shows that row's description.
     */
    public static void findrecord_obj(MyTextField objtxt, MyLabel objlbl, String strlbl) {
	if (strlbl == null)
	    strlbl = "";
	objlbl.setText(strlbl);
	try {
	    if (!objtxt.getText().isEmpty()) {
		ResultSet codatt = Codatt.findrecord(objtxt.getText());
		objlbl.setText(Globs.STR_NODATA);
		if (codatt != null) {
		    objlbl.setText(codatt.getString(Codatt.DESCRIPT));
		    codatt.close();
		}
	    }
	} catch (SQLException e) {
	    // SQL errors while reading the description are passed to the shared error handler.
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
    public static void btnrecord_obj(final String progname, final MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
	// Any earlier listeners are dropped first, so one click opens exactly one popup even after
	// repeated setup.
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
		    // objtxt2's value is embedded in quotes, so backslashes and single quotes are doubled
		    // before use; A'B becomes A''B.
		    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
			// valore racchiuso tra apici: escape di backslash e apici
			String valore = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
			// Filter 0 lists codes up to objtxt2's value; any other filter lists codes from that
			// value upward.
			if (filter.equals(0))
			    lp.WHERE=" @AND "+CODE+" <= '"+valore+"'";
			else
			    lp.WHERE=" @AND "+CODE+" >= '"+valore+"'";
		    }
		}
		// When objtxt2 or filter is null, lp stays null and lista builds default parameters for
		// the table.
		HashMap<String, String> valoresel = lista(progname,"Lista Tabella Natura Giuridica",lp);
		// An empty map or an empty code means no selection, and the fields are left unchanged.
		if (!(valoresel.size() == 0 || valoresel.get(CODE).isEmpty())) {
		    objtxt1.setText(valoresel.get(CODE));
		    objlbl.setText(valoresel.get(DESCRIPT));
		}
	    }
	});
    }

    /**
     * Creates parameters for this table when none are passed, sets the title if there is one, and
     * returns the dialog's result directly.
     */
    public static HashMap<String, String> lista(final String progname,final String titolo,ListParams lp) {
	if (lp == null)
	    lp = new ListParams(TABLE);
	if (titolo != null)
	    lp.TITOLO = titolo;
	return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, Codatt.TABLE, lp);
    }
}
