/*
 * Defines the intermed table, one wide row per code holding names, tax codes, two address blocks,
 * phone, fax, email and web columns plus a type and a numeric column, together with lookup helpers
 * over Globs.DB.CONN_DBGEN. findrecord reads one row by code, and findrecord_obj uses it to show
 * that row's RAGSOC in a label beside a text field. btnrecord_obj binds a button to lista, whose
 * Popup_Lista dialog returns the chosen row so its code and RAGSOC can be copied back into the
 * same field and label.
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

public class Intermed {

    public static int DB_TYPE = Database.DBGEN;
    public static final String TABLE = "intermed";
    public static final String CODE = "intermed_code";
    public static final String RAGSOC = "intermed_ragsoc";
    public static final String RAGCF = "intermed_ragcf";
    public static final String RAGPIVA = "intermed_ragpiva";
    public static final String FISPERS = "intermed_fispers";
    public static final String FISCOGNOME = "intermed_fiscognome";
    public static final String FISNOME = "intermed_fisnome";
    public static final String FISSESSO = "intermed_fissesso";
    public static final String FISSTATOCIV = "intermed_fisstatociv";
    public static final String FISNASCDT = "intermed_fisnascdt";
    public static final String FISNASCCAP = "intermed_fisnasccap";
    public static final String FISNASCCOM = "intermed_fisnasccom";
    public static final String FISNASCPRV = "intermed_fisnascprv";
    public static final String FISNASCNAZ = "intermed_fisnascnaz";
    public static final String FISCF = "intermed_fiscf";
    public static final String FISTITOLO = "intermed_fistitolo";
    public static final String CODEORI = "intermed_codeori";
    public static final String LEGIND = "intermed_legind";
    public static final String LEGNUM = "intermed_legnum";
    public static final String LEGCAP = "intermed_legcap";
    public static final String LEGCOM = "intermed_legcom";
    public static final String LEGPRV = "intermed_legprv";
    public static final String LEGNAZ = "intermed_legnaz";
    public static final String DOMIND = "intermed_domind";
    public static final String DOMNUM = "intermed_domnum";
    public static final String DOMCAP = "intermed_domcap";
    public static final String DOMCOM = "intermed_domcom";
    public static final String DOMPRV = "intermed_domprv";
    public static final String DOMNAZ = "intermed_domnaz";
    public static final String TELEFONO_1 = "intermed_telefono_1";
    public static final String TELEFONO_2 = "intermed_telefono_2";
    public static final String TELEFONO_3 = "intermed_telefono_3";
    public static final String TELEFONO_4 = "intermed_telefono_4";
    public static final String FAX_1 = "intermed_fax_1";
    public static final String FAX_2 = "intermed_fax_2";
    public static final String EMAIL_AZI = "intermed_email_azi";
    public static final String EMAIL_AMM = "intermed_email_amm";
    public static final String EMAIL_LOG = "intermed_email_log";
    public static final String EMAIL_COM = "intermed_email_com";
    public static final String WEB = "intermed_web";
    /**
     * Stored as a TINYINT whose default 0 equals TYPEINT_INTERNET; the TYPEINT_ constants below
     * supply the values 0 to 5.
     */
    public static final String TYPEINT = "intermed_typeint";
    public static final String CAFISCR = "intermed_cafiscr";

    // tipo invio intermediario
    public static final int TYPEINT_INTERNET = 0;
    public static final int TYPEINT_ENTRATEL = 1;
    public static final int TYPEINT_CAFDIPEN = 2;
    public static final int TYPEINT_CAFIMPRE = 3;
    public static final int TYPEINT_SOCART3C2 = 4;
    public static final int TYPEINT_ALTART3C3 = 5;

    /**
     * The primary key is CODE alone; RAGPIVA is VARCHAR(11), RAGCF and FISCF VARCHAR(16),
     * FISNASCDT defaults to Globs.DEF_DATE, and the BOOL, TINYINT and INT columns default to 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + CODE + " VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + RAGSOC + " VARCHAR(256) DEFAULT ''," + RAGPIVA + " VARCHAR(11) DEFAULT '', "
            + RAGCF + " VARCHAR(16) DEFAULT '', "
            + FISPERS + " BOOL DEFAULT 0, "
            + FISCOGNOME + " VARCHAR(40) DEFAULT '', "
            + FISNOME + " VARCHAR(40) DEFAULT '', "
            + FISSESSO + " TINYINT DEFAULT 0, "
            + FISSTATOCIV + " TINYINT DEFAULT 0, "
            + FISNASCDT + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
            + FISNASCCAP + " VARCHAR(10) DEFAULT '', "
            + FISNASCCOM + " VARCHAR(60) DEFAULT '', "
            + FISNASCPRV + " VARCHAR(40) DEFAULT '', "
            + FISNASCNAZ + " VARCHAR(10) DEFAULT '', "
            + FISCF + " VARCHAR(16) DEFAULT '', "
            + FISTITOLO + " VARCHAR(40) DEFAULT '', "
            + CODEORI + " VARCHAR(20) DEFAULT '', "
            + LEGIND + " VARCHAR(60) DEFAULT '', "
            + LEGNUM + " VARCHAR(10) DEFAULT '', "
            + LEGCAP + " VARCHAR(10) DEFAULT '', "
            + LEGCOM + " VARCHAR(60) DEFAULT '', "
            + LEGPRV + " VARCHAR(40) DEFAULT '', "
            + LEGNAZ + " VARCHAR(10) DEFAULT '', "
            + DOMIND + " VARCHAR(60) DEFAULT '', "
            + DOMNUM + " VARCHAR(10) DEFAULT '', "
            + DOMCAP + " VARCHAR(10) DEFAULT '', "
            + DOMCOM + " VARCHAR(60) DEFAULT '', "
            + DOMPRV + " VARCHAR(40) DEFAULT '', "
            + DOMNAZ + " VARCHAR(10) DEFAULT '', "
            + TELEFONO_1 + " VARCHAR(20) DEFAULT '', "
            + TELEFONO_2 + " VARCHAR(20) DEFAULT '', "
            + TELEFONO_3 + " VARCHAR(20) DEFAULT '', "
            + TELEFONO_4 + " VARCHAR(20) DEFAULT '', "
            + FAX_1 + " VARCHAR(20) DEFAULT '', "
            + FAX_2 + " VARCHAR(20) DEFAULT '', "
            + EMAIL_AZI + " VARCHAR(60) DEFAULT '', "
            + EMAIL_AMM + " VARCHAR(60) DEFAULT '', "
            + EMAIL_LOG + " VARCHAR(60) DEFAULT '', "
            + EMAIL_COM + " VARCHAR(60) DEFAULT '', "
            + WEB + " VARCHAR(80) DEFAULT '', "
            + TYPEINT + " TINYINT DEFAULT 0, "
            + CAFISCR + " INT DEFAULT 0, "
            + "PRIMARY KEY (" + CODE + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    /**
     * Adds a secondary index over CODE, the same column as the primary key.
     */
    public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX " + TABLE + "_keys (" + CODE + ")";

    /**
     * Unlike the code-table variants, the condition is always added, so the query always binds
     * code as its single parameter; the result is the first matching row, or null when there is no
     * connection or no match.
     */
    public static ResultSet findrecord(String code) {
        // cerca un record partendo dal codice
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }
        ResultSet rs = null;
        try {
            String where = "";
            where += " @AND " + CODE + " = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM " + TABLE + where;
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // With closeOnCompletion, closing the result set also closes this statement, both for
            // the caller and on the no-match path below.
            ps.closeOnCompletion();
            int x = 1;
            ps.setString(x++, code);
            rs = ps.executeQuery();
            // rs.first() relies on the scrollable type chosen above and leaves the row ready for
            // getString.
            if (rs.first()) {
                return rs;
            } else {
                rs.close();
                return null;
            }
        } catch (SQLException err) {
            // The error is reported through Globs.gest_errore and rs is returned as it stands,
            // which is null when the failure came before executeQuery returned.
            Globs.gest_errore(null, err, true, false);
            return rs;
        }
    }

    public static void findrecord_obj(MyTextField objtxt, MyLabel objlbl, String strlbl) {
        // Without a connection nothing is touched, so the label keeps its current text; this check
        // runs before strlbl is applied.
        if (Globs.DB.CONN_DBGEN == null) {
            return;
        }
        if (strlbl == null) {
            strlbl = "";
        }
        objlbl.setText(strlbl);
        try {
            if (!objtxt.getText().isEmpty()) {
                // The label goes from strlbl to STR_NODATA for a non-empty field, then to RAGSOC
                // when a row is found; closing rs releases the statement too.
                ResultSet rs = findrecord(objtxt.getText());
                objlbl.setText(Globs.STR_NODATA);
                if (rs != null) {
                    objlbl.setText(rs.getString(RAGSOC));
                    rs.close();
                }
            }
        } catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
    }

    /**
     * Earlier listeners are removed first so repeated calls leave one handler. The range filter
     * applies only when objtxt2 and filter are given and objtxt2 is visible and filled: filter 0
     * lists codes up to objtxt2's text, any other value lists codes from it onward, e.g. text "M"
     * with filter 0 gives intermed_code <= 'M'.
     */
    public static void btnrecord_obj(String progname, MyButton objbtn, MyTextField objtxt1, MyTextField objtxt2, Integer filter, MyLabel objlbl) {
        ActionListener[] al = objbtn.getActionListeners();
        // toglie i listener collegati
        for (int x = 0; x < al.length; x++) {
            objbtn.removeActionListener(al[x]);
        }
        objbtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (objtxt1 == null) {
                    return;
                }
                objtxt1.requestFocusInWindow();
                ListParams lp = null;
                if (objtxt1 != null && objtxt2 != null && filter != null) {
                    lp = new ListParams(TABLE);
                    // imposta una limitazione where per il listener
                    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
                        // Backslashes and quotes are doubled because the limit enters the clause
                        // as a literal.
                        String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
                        if (filter.equals(0)) {
                            lp.WHERE = " @AND " + CODE + " <= '" + limite + "'";
                        } else {
                            lp.WHERE = " @AND " + CODE + " >= '" + limite + "'";
                        }
                    }
                }
                // mostra la lista
                HashMap<String, String> valoresel = Intermed.lista(progname, "Lista degli intermediari", lp);
                // se ha ritornato dei valori li imposta
                if (valoresel.size() != 0) {
                    // A selection with an empty code leaves field and label unchanged; otherwise
                    // the label shows RAGSOC, matching findrecord_obj.
                    if (!valoresel.get(CODE).isEmpty()) {
                        objtxt1.setText(valoresel.get(CODE));
                        objlbl.setText(valoresel.get(RAGSOC));
                    }
                }
            }
        });
    }

    /**
     * Creates lp when missing, sets the title only for a non-null titolo, and returns the map from
     * Popup_Lista.showDialog, from which btnrecord_obj reads CODE and RAGSOC.
     */
    public static HashMap<String, String> lista(String progname, String titolo, ListParams lp) {
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        // imposta il titolo
        if (titolo != null) {
            lp.TITOLO = titolo;
        }
        // mostra la lista
        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);
    }
}
