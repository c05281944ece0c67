/*
 * Looks up and lists unit-of-measure rows keyed by a single code, and shows their description in
 * Swing labels and text fields. findrecord returns a result set on the first row that matches, or
 * null. findrecord_obj uses it to fill a label from the code typed in a field and then closes the
 * result set. btnrecord_obj binds a button to the popup list from lista, and can limit that list
 * to codes up to or from the value in a second field.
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

public class Tabum {

    /**
     * Tells callers which database holds this table, the company database Database.DBAZI.
     */
    public static int DB_TYPE = Database.DBAZI;
        
    public static final String TABLE = "tabum";
    public static final String CODE = "tabum_code";
    public static final String DESCRIPT = "tabum_descript";
    public static final String NOTE = "tabum_note";
    
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + DESCRIPT + " VARCHAR(128) DEFAULT '', "
            + NOTE + " VARCHAR(256) DEFAULT '', "
            + "PRIMARY KEY (" + CODE + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

    
    /**
     * Adds an index on the code, the same column as the primary key.
     */
    public static final String CREATE_INDEX =   "ALTER TABLE " + TABLE + " "
                                                + "ADD INDEX " + TABLE + "_keys (" + CODE + ")";
                    
    
    

    
    
    
    //****************************** FINDRECORD
    public static ResultSet findrecord(Connection conn, String code) {
        
        // Returns null for a missing or closed connection, no matching row or an SQLException;
        // otherwise returns the open result set on its first row.
        ResultSet rs=null;
        try {

            if (conn==null || conn.isClosed()) {
                return null;
            }
        
            String where = "";
            // A null code adds no condition, so the first row of the whole table is returned.
            if (code!=null) { where += " @AND " + CODE + " = ?"; }
            
            where = where.replaceFirst("@AND","WHERE");
            where = where.replaceAll("@AND","AND");
            String query = "SELECT * FROM " + TABLE + where;
            // A scrollable cursor is needed for rs.first().
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            if (code!=null) { ps.setString(x++, code); }
            rs = ps.executeQuery();
            if (rs!=null) {
                if (!rs.first()) {
                    return null;
                }
            }
        }
        catch (SQLException err) {
            return null;
        }
        return rs;
          
    }    
        
    public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {

        if (strlbl==null) { strlbl = ""; }
        // The label is reset to strlbl first, then shows Globs.STR_NODATA once a search runs,
        // until a row is found. The field and the label must be non-null.
        objlbl.setText(strlbl);
        try {

            if (!objtxt.getText().isEmpty()) {
                ResultSet tabum = findrecord(conn, objtxt.getText());
                objlbl.setText(Globs.STR_NODATA);
                if (tabum!=null) {
                    objlbl.setText(tabum.getString(DESCRIPT));
                    tabum.close();
                }
            }
        } 
        catch (SQLException e) { 
            Globs.gest_errore(null, e, true, false);
        }
        
    }
    
    
    
    //****************************** LISTA
    public static void btnrecord_obj(final Connection conn, final String progname, 
                                     MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
        
        //rimuove precedenti ActionListener
        ActionListener[] al = objbtn.getActionListeners();
        // The button must be non-null. Its old listeners are removed, so repeated binding leaves
        // one handler.
        for (int x=0; x<al.length; x++){
            objbtn.removeActionListener(al[x]);
        }
        
        //aggiunge nuovo ActionListener
        objbtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                
                if (objtxt1==null) {
                    return;
                }
                
                objtxt1.requestFocusInWindow();
                // A fresh ListParams is always built here, so lista never needs its default, and a
                // filter from an earlier click does not carry over.
                ListParams lp = new ListParams(Tabum.TABLE);
                if (objtxt1!=null && objtxt2!=null && filter!=null) {
                    if (objtxt2.isVisible()) {
                        if (!objtxt2.getText().isEmpty()) {
                            //filtro 0: codici minori o uguali, altrimenti maggiori o uguali
                            if (filter.equals(0)) {
                                // With filter 0 and "KG" in the second field, WHERE becomes " @AND
                                // tabum_code <= 'KG'". Any other non-null filter gives ">=". The
                                // filter applies only when the second field is visible and
                                // non-empty.
                                lp.WHERE = " @AND " + Tabum.CODE + " <= '" + objtxt2.getText().replace("'", "''") + "'";
                            }
                            else {
                                lp.WHERE = " @AND " + Tabum.CODE + " >= '" + objtxt2.getText().replace("'", "''") + "'";
                            }
                        }
                    }
                }
                HashMap<String, String> valoresel = lista(conn, progname, "Lista Unit\u00e0 di Misura", lp);
                // The code and description are copied only on a non-empty selection with a
                // non-empty code. The label must then be non-null.
                if (valoresel.size()!=0) {
                    if (!valoresel.get(Tabum.CODE).isEmpty()) {
                        objtxt1.setText( valoresel.get(Tabum.CODE) );
                        objlbl.setText( valoresel.get(Tabum.DESCRIPT));
                    }
                }
                
            }
        });
        
    }
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
        
        // A ListParams built for this table is created when the caller passes none; the title is
        // set only when given.
        if (lp==null) {
            lp = new ListParams(Tabum.TABLE);
        }
        if (titolo!=null) { lp.TITOLO = titolo; }
        return Popup_Lista.showDialog(conn, progname, Tabum.TABLE, lp);
        
    }
    
    
}
