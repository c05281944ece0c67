/*
 * Describes the fetabpag code and description table and the helpers that let a form pick and show
 * one of its codes. findrecord reads a row by code, and findrecord_obj uses it to write the
 * matching description into a label beside a text field. btnrecord_obj wires a button to lista,
 * which opens a Popup_Lista dialog, then copies the chosen code and description back into that
 * field and label. All queries go through Globs.DB.CONN_DBGEN.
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

public class Fetabpag {

    public static int DB_TYPE = Database.DBGEN;
    public static final String TABLE = "fetabpag";
    public static final String CODE = "fetabpag_code";
    public static final String DESCRIPT = "fetabpag_descript";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + DESCRIPT + " VARCHAR(512) DEFAULT '', "
            + "PRIMARY KEY (" + CODE + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX " + TABLE + "_keys (" + CODE + ")";

    /**
     * Returns the scrollable result set positioned on the first row, or null on no connection, no
     * match or SQLException; with a null code no WHERE is added and the first row of the whole
     * table comes back.
     */
    public static ResultSet findrecord(String code) {
        // cerca un record partendo dal codice
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }
        ResultSet rs = null;
        try {
            String where = "";
            if (code != null) {
                where += " @AND " + CODE + " = ?";
            }
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM " + TABLE + where;
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // With closeOnCompletion, closing the returned result set also closes this statement,
            // so callers only need rs.close().
            ps.closeOnCompletion();
            int x = 1;
            if (code != null) {
                ps.setString(x++, code);
            }
            rs = ps.executeQuery();
            if (rs.first()) {
                return rs;
            } else {
                ps.close();
                return null;
            }
        } catch (SQLException err) {
            return null;
        }
    }

    /**
     * The label first gets strlbl (empty when null); for a non-empty field it becomes
     * Globs.STR_NODATA and is then replaced by DESCRIPT if a row is found, so an unknown code
     * shows the no-data text.
     */
    public static void findrecord_obj(MyTextField objtxt, MyLabel objlbl, String strlbl) {
        if (strlbl == null) {
            strlbl = "";
        }
        objlbl.setText(strlbl);
        try {
            if (!objtxt.getText().isEmpty()) {
                ResultSet regfisc = findrecord(objtxt.getText());
                objlbl.setText(Globs.STR_NODATA);
                if (regfisc != null) {
                    objlbl.setText(regfisc.getString(DESCRIPT));
                    regfisc.close();
                }
            }
        } catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
    }

    /**
     * Earlier listeners are removed first so repeated calls leave one handler. The range filter
     * applies only when objtxt2 and filter are given and objtxt2 is visible and filled: filter 0
     * lists codes up to objtxt2's text, any other value lists codes from it onward, e.g. text "B"
     * with filter 1 gives fetabpag_code >= 'B'.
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
                HashMap<String, String> valoresel = Fetabpag.lista(progname, "Lista Tabella Tipi Pagamento (Fatturazione Elettronica)", lp);
                // se ha ritornato dei valori li imposta
                if (valoresel.size() != 0) {
                    // A selection with an empty code leaves field and label unchanged.
                    if (!valoresel.get(CODE).isEmpty()) {
                        objtxt1.setText(valoresel.get(CODE));
                        objlbl.setText(valoresel.get(DESCRIPT));
                    }
                }
            }
        });
    }

    /**
     * Creates lp when missing, sets the title only for a non-null titolo, and returns the map from
     * Popup_Lista.showDialog, from which btnrecord_obj reads CODE and DESCRIPT.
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
