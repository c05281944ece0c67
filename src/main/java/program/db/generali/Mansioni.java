/*
 * Defines the mansioni table of the general database and the lookups built on it, in the same way
 * as Bilance. findrecord returns a scrollable result set already on its first matching row, using
 * Globs.DB.CONN_DBGEN. findrecord_obj turns a typed code into the description shown in a label.
 * btnrecord_obj makes a button open the list through lista and copy the choice back.
 */
package program.db.generali;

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

/**
 * Mansioni del personale: codice, descrizione e note.
 */
public class Mansioni {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "mansioni";     // nome tabella

    public static final String CODE =             TABLE+"_code";
    public static final String DESCRIPT =         TABLE+"_descript";
    public static final String NOTE =             TABLE+"_note";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODE + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DESCRIPT + " VARCHAR(128) DEFAULT '', "+
                    NOTE + " VARCHAR(1024) DEFAULT '', "+
            "PRIMARY KEY ("+CODE+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+")";

    /**
     * With a null code no WHERE clause is built and the first row of the whole table is returned.
     */
    public static ResultSet findrecord(String code) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }

        try  {   
            String where = "";
            // The @AND marker becomes WHERE for the first filter and AND for any later one; code
            // "M1" gives " WHERE mansioni_code = ?", and a null code gives no clause at all.
            if (code != null) where = where + " @AND "+CODE+" = ?"; 

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            // Without ORDER BY, the row returned for a null code is whichever row the database
            // yields first.
            String query = "SELECT * FROM "+TABLE + where;
            // rs.first() below needs a scrollable result set; it tells whether a row exists and
            // moves onto it.
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            if (code != null) ps.setString(x++, code);

            ResultSet rs = ps.executeQuery();
            if (rs.first()) {
                return rs;
            }
        }
        catch (SQLException err) {
        }
        return null;
    }    

    /**
     * Shows in the label the description of the job whose code is in the text field. The label
     * starts with strlbl (empty when null) and keeps it when the field is empty.
     */
    public static void findrecord_obj(MyTextField objtxt, MyLabel objlbl, String strlbl) {
        
        if (strlbl == null) {
            strlbl = "";
        }
        // There is no label to write into, so no query is run.
        if (objlbl == null) return;
        
        objlbl.setText(strlbl);

        try {
            // legge descrizione
            if (!objtxt.getText().isEmpty()) {

                ResultSet rs = Mansioni.findrecord(objtxt.getText());

                // Written before the check so that a missing row, a missing connection or a failed
                // query all leave the no-data text.
                objlbl.setText(Globs.STR_NODATA);
                if (rs != null) {
                    objlbl.setText(rs.getString(Mansioni.DESCRIPT));
                    rs.close();            
                }
            }
        }
        catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
    }

    /**
     * Binds the button to a lookup dialog. objtxt2 and filter, when both are given, limit the
     * list to codes up to (filter 0) or from (any other filter) the code in objtxt2.
     */
    public static void btnrecord_obj(final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
        // toglie i vecchi listener
        ActionListener[] al = objbtn.getActionListeners(); 
        // Clearing the old listeners keeps one action per button even when this is called again on
        // the same button.
        for (int x = 0; x < al.length; x++) {
            objbtn.removeActionListener(al[x]);
        }

        objbtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (objtxt1 == null) return;
                objtxt1.requestFocusInWindow();                    

                ListParams lp = null;
                
                // lp exists only when both objtxt2 and filter are given; it gets a WHERE only when
                // objtxt2 is visible and not empty, and otherwise lista falls back to its
                // defaults.
                if (objtxt2 != null && filter != null) {
                    lp = new ListParams(TABLE);
                    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
                        // Backslashes and single quotes are doubled because the text sits inside a
                        // quoted SQL literal; D'A becomes D''A.
                        String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
                        if (filter.equals(0)) {
                            lp.WHERE = " @AND "+CODE+" <= '"+limite+"'";
                        }         
                        else {
                            lp.WHERE = " @AND "+CODE+" >= '"+limite+"'";
                        }         
                    }
                }
                
                HashMap<String,String> valoresel = lista(progname, "Lista Mansioni", lp);
                // The field and label change only when a row with a non-empty code was picked.
                if (valoresel.size() != 0) {
                    if (!valoresel.get(CODE).isEmpty()) {
                        objtxt1.setText(valoresel.get(CODE));
                        if (objlbl != null) objlbl.setText(valoresel.get(DESCRIPT));
                    }
                }
            }
        });
    }        

    public static HashMap<String,String> lista(String progname, String titolo, ListParams lp) {
        // Default parameters are built only when none are given; a title that is not null always
        // replaces the one in lp.
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
