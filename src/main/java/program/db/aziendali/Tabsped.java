/*
 * Looks up and lists shipping-type rows keyed by a single code, and shows their description in
 * Swing labels and text fields. findrecord returns a result set on the first row that matches, and
 * it closes its statement itself when it finds no row or fails. findrecord_obj shows the
 * description for the code typed in a field and then closes the statement through the result set.
 * btnrecord_obj binds a button to the popup list from lista, and can limit that list to codes up
 * to or from the value in a second field.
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

public class Tabsped {

    /**
     * Tells callers which database holds this table, the company database Database.DBAZI.
     */
    public static int DB_TYPE = Database.DBAZI;
        
    public static final String TABLE = "tabsped";
    public static final String CODE = "tabsped_code";
    public static final String DESCRIPT = "tabsped_descript";
    public static final String TYPETRASP = "tabsped_typetrasp";
    public static final String MODOTRASP = "tabsped_modotrasp";
    public static final String NOTE = "tabsped_note";
    
    /**
     * Codes stored in the TINYINT typetrasp column; a new row defaults to 0, which is
     * TYPETRASP_MITT.
     */
    public static final int TYPETRASP_MITT = 0;
    public static final int TYPETRASP_DEST = 1;
    public static final int TYPETRASP_VETT = 2;
    public static final int TYPETRASP_MISTO = 3;
    
    /**
     * Codes stored in the TINYINT modotrasp column; a new row defaults to 0, which is
     * MODOTRASPE_NULL.
     */
    public static final int MODOTRASPE_NULL = 0;
    public static final int MODOTRASPE_MARITT = 1;
    public static final int MODOTRASPE_FERROV = 2;
    public static final int MODOTRASPE_STRADA = 3;
    public static final int MODOTRASPE_AEREO = 4;
    public static final int MODOTRASPE_POSTALI = 5;
    public static final int MODOTRASPE_INSTFISSE = 6;
    public static final int MODOTRASPE_ACQUA = 7;
    public static final int MODOTRASPE_PROPULS = 8;
    
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + DESCRIPT + " VARCHAR(128) DEFAULT '', "
            + TYPETRASP + " TINYINT DEFAULT 0, "
            + MODOTRASP + " TINYINT DEFAULT 0, "
            + NOTE + " VARCHAR(256) DEFAULT '', "
            + "PRIMARY KEY (" + CODE + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

    /**
     * Adds an index on the code, duplicating the primary key's columns, and one on the
     * description.
     */
    public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " "
            + "ADD INDEX " + TABLE + "_keys (" + CODE + "), "
            + " ADD INDEX " + DESCRIPT + " (" + DESCRIPT + ")";
        

    
    
    //****************************** FINDRECORD
    public static ResultSet findrecord(Connection conn, String code) {
        
        // ps is declared outside the try so the catch block can close it.
        ResultSet rs=null;
        PreparedStatement ps=null;
        try {

            if (conn==null || conn.isClosed()) {
                return null;
            }
        
            String where = "";
            // A null code adds no condition, so the query reads the whole table and the first row
            // it returns is used.
            if (code!=null) { where += " @AND " + CODE + " = ?"; }
            
            where = where.replaceFirst("@AND","WHERE");
            where = where.replaceAll("@AND","AND");
            String query = "SELECT * FROM " + TABLE + where;
            // A scrollable cursor is needed for rs.first().
            ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            if (code!=null) { ps.setString(x++, code); }
            rs = ps.executeQuery();
            
            // On no row the statement is closed here. On success it stays open, and the caller
            // owns it and must close it, as findrecord_obj does.
            if (!rs.first()) {
                ps.close();
                return null;
            }
        }
        catch (SQLException err) {
            if (ps!=null) {
                // A failure while closing is ignored, so the method still returns null for the
                // first error.
                try { ps.close(); } catch (SQLException ex) { }
            }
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
                ResultSet tabsped = findrecord(conn, objtxt.getText());
                objlbl.setText(Globs.STR_NODATA);
                if (tabsped!=null) {
                    objlbl.setText(tabsped.getString(DESCRIPT));
                    // Closing the statement, not just the result set, releases what findrecord
                    // left open.
                    tabsped.getStatement().close();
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
                
                // Without a target field there is nowhere to put the chosen code.
                if (objtxt1==null) {
                    return;
                }
                
                objtxt1.requestFocusInWindow();
                ListParams lp = null;
                // The range filter applies only when the second field, a filter and the first
                // field are all given, and the second field is visible and non-empty; otherwise lp
                // stays null and lista builds a default.
                if (objtxt1!=null && objtxt2!=null && filter!=null) {
                    lp = new ListParams(Tabsped.TABLE);
                    if (objtxt2.isVisible()) {
                        if (!objtxt2.getText().isEmpty()) {
                            //filtro 0: codici minori o uguali, altrimenti maggiori o uguali
                            if (filter.equals(0)) {
                                // With filter 0 and "M" in the second field, WHERE becomes " @AND
                                // tabsped_code <= 'M'". Any other filter value gives ">=". The
                                // assignment replaces WHERE rather than appending to it.
                                lp.WHERE = " @AND " + Tabsped.CODE + " <= '" + objtxt2.getText().replace("'", "''") + "'";
                            }
                            else {
                                lp.WHERE = " @AND " + Tabsped.CODE + " >= '" + objtxt2.getText().replace("'", "''") + "'";
                            }
                        }
                    }
                }
                HashMap<String, String> valoresel = lista(conn, progname, "Lista Tipi di Spedizione", lp);
                // The fields change only on a non-empty selection with a non-empty code. The label
                // must then be non-null.
                if (valoresel.size()!=0) {
                    if (!valoresel.get(Tabsped.CODE).isEmpty()) {
                        objtxt1.setText( valoresel.get(Tabsped.CODE) );
                        objlbl.setText( valoresel.get(Tabsped.DESCRIPT));
                    }
                }
            }
        });
        
    }
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
        
        // A ListParams built for this table is created when the caller passes none; the title is
        // set only when given.
        if (lp==null) {
            lp = new ListParams(Tabsped.TABLE);
        }
        if (titolo!=null) { lp.TITOLO = titolo; }
        return Popup_Lista.showDialog(conn, progname, Tabsped.TABLE, lp);
        
    }
    
    
}
