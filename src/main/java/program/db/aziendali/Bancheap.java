/*
 * Maps the bancheap table of bank records, keyed by a code of up to ten characters, and ties it to
 * Swing fields. CREATE_TABLE and CREATE_INDEX hold the DDL for the table. findrecord runs a
 * parameterised lookup and returns a cursor already on its first row. findrecord_obj uses that
 * lookup to show the description of a typed code in a label. btnrecord_obj wires a button to the
 * lista popup, optionally bounded by a second field, and writes the chosen code and description
 * back.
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

public class Bancheap {

    public static int DB_TYPE = Database.DBAZI;

    public static final String TABLE = "bancheap";        
    public static final String CODE = "bancheap_code";
    public static final String DESCRIPT = "bancheap_descript";
    public static final String ABI = "bancheap_abi";
    public static final String CAB = "bancheap_cab";
    public static final String NUMCONTO = "bancheap_numconto";
    public static final String IBAN = "bancheap_iban";
    public static final String BIC = "bancheap_bic";
    public static final String NOTE = "bancheap_note";
    
    /**
     * The code column uses the case-insensitive collation, so two codes that differ only in letter
     * case collide on the primary key.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE +" ("
        +  CODE+ " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
        +  DESCRIPT+ " VARCHAR(128) DEFAULT '', "
        +  ABI+ " VARCHAR(10) DEFAULT '', "
        +  CAB+ " VARCHAR(10) DEFAULT '', "
        +  NUMCONTO+ " VARCHAR(40) DEFAULT '', "
        +  IBAN+ " VARCHAR(40) DEFAULT '', "
        +  BIC+ " VARCHAR(20) DEFAULT '', "
        +  NOTE+ " VARCHAR(128) DEFAULT '', "
        + "PRIMARY KEY ("+CODE+")"
        + ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * One ALTER adds every index in a single statement, so running it on a table that already has
     * these index names fails on the first duplicate.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+"), "
                                               + " ADD INDEX "+TABLE+"_descript ("+DESCRIPT+"), "
                                               + " ADD INDEX "+TABLE+"_abi ("+ABI+"), "
                                               + " ADD INDEX "+TABLE+"_cab ("+CAB+"), "
                                               + " ADD INDEX "+TABLE+"_iban ("+IBAN+"), "
                                               + " ADD INDEX "+TABLE+"_bic ("+IBAN+")";

    
    /**
     * Returns a cursor positioned on the first matching row. It returns null for a null or closed
     * connection, for no rows, or for any SQLException, and the caller cannot tell these cases
     * apart. The caller owns a non-null result and must close it.
     */
    public static ResultSet findrecord(Connection conn, String code) {
        ResultSet rs = null;
        try {
            if (conn == null || conn.isClosed())
                return null;
            String where = "";
            // Each condition is added with an @AND marker. The first marker becomes WHERE and the
            // rest become AND, so code "B01" yields " WHERE bancheap_code = ?". A null code leaves
            // no clause and matches every row.
            if (code!=null) where += " @AND "+CODE+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM "+TABLE+where;
            // A scrollable cursor is required because first() is called on the result; a
            // forward-only cursor could reject it.
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            if (code!=null) ps.setString(x++, code);
            rs = ps.executeQuery();
            if (rs.first())
                return rs;
            else
                return null;
        } catch (SQLException err) {
            return null;
        }
    }

    public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
        // The label is set to the caller's default before any check, so it is reset even when the
        // connection is unusable or the field is empty.
        if (strlbl==null) strlbl = "";
        objlbl.setText(strlbl);
        try {
            if (conn == null || conn.isClosed()) 
                return;
            if (!objtxt.getText().isEmpty()) {
                ResultSet bancheap = findrecord(conn, objtxt.getText());
                // The placeholder stays only when the lookup returns null; a found row overwrites
                // it with its description.
                objlbl.setText(Globs.STR_NODATA);
                if (bancheap != null) {
                    objlbl.setText(bancheap.getString(DESCRIPT));
                    bancheap.close();
                }
            }
        } catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
    }
    
    public static void btnrecord_obj(Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {

        // Every existing listener is removed first. Without this, calling the method again on the
        // same button would stack handlers, and one click would open several popups.
        ActionListener[] al = objbtn.getActionListeners();
        for (int x = 0; x < al.length; x++) {
            objbtn.removeActionListener(al[x]);
        }

        objbtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (objtxt1==null) return;
                objtxt1.requestFocusInWindow();
                ListParams lp = null;
                // a field given as its own bound (the banks of mag0150, mag2000) limits nothing
                if (objtxt1!=null && objtxt2!=null && objtxt2!=objtxt1 && filter!=null) {
                    lp = new ListParams(TABLE);
                    // A hidden or empty second field leaves lp without a WHERE, so the whole table
                    // is listed. With filter 0 and "B05" in objtxt2, only codes <= 'B05' are
                    // shown; any other filter value gives codes >= 'B05'.
                    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
                        // Backslashes and single quotes are doubled because the value is embedded
                        // inside a quoted SQL literal, so O'K becomes O''K.
                        String code2 = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
                        if (filter.equals(0)) {
                            lp.WHERE = " @AND "+CODE+" <= '"+code2+"'";
                        }
                        else {
                            lp.WHERE = " @AND "+CODE+" >= '"+code2+"'";
                        }
                    }
                }
                HashMap<String, String> valoresel = lista(conn, progname, "Lista Banche d'appoggio", lp);
                // An empty map or an empty code means nothing was chosen, and both fields keep
                // their current text.
                if (valoresel.size()==0 || valoresel.get(CODE).isEmpty()) return;
                objtxt1.setText(valoresel.get(CODE));
                objlbl.setText(valoresel.get(DESCRIPT));
            }
        });
    }
    
    
    /**
     * Visualizza la lista delle banche d'appoggio
     * @param conn connessione al database
     * @param progname codice del programma da visualizzare
     * @param titolo titolo della schermata
     * @param lp parametri della lista, se null vengono creati quelli di default
     * @return valori del record selezionato
     */
    public static HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp) {
        // The title is applied after defaulting, so a caller's lp keeps its own TITOLO when titolo
        // is null.
        if (lp==null) lp = new ListParams(TABLE);
        if (titolo!=null) lp.TITOLO = titolo;
        return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }
    
    
}
