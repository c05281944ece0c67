/*
 * Describes the causpagrit table of payment reasons and reads it through Globs.DB.CONN_DBGEN. It
 * holds column constants, DDL and static helpers. findrecord returns one row by code as an open
 * ResultSet that the caller closes. findrecord_obj turns that row into label text. btnrecord_obj
 * binds a button to lista so that a code picked in the popup fills a text field and its label.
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

public class Causpagrit {

    public static int	 DB_TYPE = Database.DBGEN;
    public static final String	TABLE   = "causpagrit";
    public static final String	CODE    = TABLE+"_code";
    public static final String	DESCRIPT= TABLE+"_descript";
    /**
     * Electronic-invoicing flag stored as BOOL, defaulting to 0.
     */
    public static final String	FTELABIL= TABLE+"_ftelabil";     // flag elettronica

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE
	    +" ("
	    +CODE   +" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
	    +DESCRIPT +" VARCHAR(1024) DEFAULT '', "
	    +FTELABIL +" BOOL DEFAULT 0, "

	    +"PRIMARY KEY ("+CODE+")"
	    +") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Adds an index named causpagrit_keys on the code column.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE
	    +" ADD INDEX "+TABLE+"_keys ("+CODE+")"
	    ;
	public Causpagrit() {
    }

    /**
     * Gives the first row for the code, positioned, or null on no connection, no row or an
     * SQLException; a null code selects from the whole table.
     */
    public static ResultSet findrecord(String code) {
	if (Globs.DB.CONN_DBGEN == null)
	    return null;
	try {
	    String CONDIZIONI = "";
	    if (code != null)
		CONDIZIONI+=" @AND "+CODE+" = ?";
	    // The first @AND placeholder turns into WHERE and the rest into AND, so one code gives "
	    // WHERE causpagrit_code = ?".
	    CONDIZIONI = CONDIZIONI.replaceFirst("@AND","WHERE");
	    CONDIZIONI = CONDIZIONI.replaceAll ("@AND","AND");
	    String sql = "SELECT * FROM "+TABLE+CONDIZIONI;
	    PreparedStatement st = Globs.DB.CONN_DBGEN.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    // On a hit the statement closes when the caller closes the ResultSet; on a miss both are
	    // closed just below.
	    st.closeOnCompletion();
	    int iCol=1;
	    if (code != null)
		st.setString(iCol++, code);
	    ResultSet rs = st.executeQuery();
	    if (rs.first())
		return rs;
	    else {
		rs.close();
		st.close();
		return null;
	    }
	} catch (SQLException err) {
	    return null;  // non mostra alcun messaggio di errore
	}
    }

    /**
     * Empty field leaves strlbl (or empty text) in the label; a non-empty field shows
     * Globs.STR_NODATA unless a row is found, and then shows its description.
     */
    public static void findrecord_obj(MyTextField objtxt,MyLabel objlbl,String strlbl) {
	if (strlbl == null)
	    strlbl = "";
	objlbl.setText(strlbl);
	try {
	    if (!objtxt.getText().isEmpty()) {
		ResultSet regfisc = Causpagrit.findrecord(objtxt.getText());
		objlbl.setText(Globs.STR_NODATA);
		if (regfisc != null) {
		    objlbl.setText(regfisc.getString(Causpagrit.DESCRIPT));
		    regfisc.close();
		}
	    }
	} catch (SQLException e) {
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
    public static void btnrecord_obj(final String progname,final MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
	// Clears earlier listeners so repeated setup on one button keeps a single handler.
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
		    // The bound value is quoted into the SQL text, so backslashes and single quotes are
		    // doubled; A'B becomes A''B.
		    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
			// valore racchiuso tra apici: escape di backslash e apici
			String valore = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
			// Filter 0 keeps codes less than or equal to objtxt2's value; any other filter keeps
			// codes greater than or equal to it.
			if (filter.equals(0))
			    lp.WHERE=" @AND "+CODE+" <= '"+valore+"'";
			else
			    lp.WHERE=" @AND "+CODE+" >= '"+valore+"'";
		    }
		}
		// lp is still null when objtxt2 or filter is null, and lista then builds default
		// parameters.
		HashMap<String, String> valoresel = lista(progname,"Lista Causali di Pagamento Ritenute",lp);
		// Fields change only when the popup returned a non-empty code.
		if (!(valoresel.size() == 0 || valoresel.get(CODE).isEmpty())) {
		    objtxt1.setText(valoresel.get(CODE));
		    objlbl.setText(valoresel.get(DESCRIPT));
		}
	    }
	});
    }

    /**
     * Fills in default parameters and the title when needed, then returns the dialog's selection
     * unchanged.
     */
    public static HashMap<String, String> lista(final String progname,final String titolo,ListParams lp) {
	if (lp == null)
	    lp = new ListParams(TABLE);
	if (titolo != null)
	    lp.TITOLO = titolo;
	return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, Causpagrit.TABLE, lp);
    }
}
