/*
 * Defines the tabvett table in the general database, keyed by CODE, with description, RAG fields,
 * contacts, coordinates and notes, and offers static helpers for forms. findrecord returns the row
 * for a code. findrecord_obj uses findrecord to show, on a label, the DESCRIPT of the code typed
 * in a text field. btnrecord_obj wires a button to the lista selection dialog, optionally bounding
 * codes by a second field, and copies the chosen code and description back into the form.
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

public class Tabvett {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "tabvett";     // nome tabella

    public static final String CODE =           TABLE+"_code";    
    
    public static final String DESCRIPT =       TABLE+"_descript";    

    public static final String RAGIND =         TABLE+"_ragind";
    public static final String RAGNUM =         TABLE+"_ragnum";
    public static final String RAGCAP =         TABLE+"_ragcap";
    public static final String RAGCOM =         TABLE+"_ragcom";
    public static final String RAGPRV =         TABLE+"_ragprv";
    public static final String RAGNAZ =         TABLE+"_ragnaz";
    public static final String RAGPIVA =        TABLE+"_ragpiva";
    public static final String RAGCF =          TABLE+"_ragcf";
    public static final String FISPERS =        TABLE+"_fispers";
    public static final String FISTITOLO =      TABLE+"_fistitolo";

    public static final String CODEORI =        TABLE+"_codeori";
    
    public static final String TELEFONO_1 =       TABLE+"_telefono_1";    
    public static final String TELEFONO_2 =       TABLE+"_telefono_2";    
    public static final String TELEFONO_3 =       TABLE+"_telefono_3";    
    public static final String TELEFONO_4 =       TABLE+"_telefono_4";    
    public static final String FAX_1 =            TABLE+"_fax_1";    
    public static final String FAX_2 =            TABLE+"_fax_2";    
    public static final String EMAIL =            TABLE+"_email";    
    public static final String WEB =              TABLE+"_web";

    public static final String NUMALBO =          TABLE+"_numalbo";    
    
    public static final String GEOLAT =          TABLE+"_geolat";
    public static final String GEOLON =          TABLE+"_geolon";
    public static final String TIMEZONE =        TABLE+"_timezone";

    public static final String CHIUSURA =        TABLE+"_chiusura";

    public static final String NOTE =            TABLE+"_note";
        
    /**
     * CODE is the only key column and uses the case-insensitive collation, so codes differing only
     * in case are the same record.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODE + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    
                    DESCRIPT + " VARCHAR(80) DEFAULT '', "+

                    RAGIND + " VARCHAR(60) DEFAULT '', "+
                    RAGNUM + " VARCHAR(10) DEFAULT '', "+
                    RAGCAP + " VARCHAR(10) DEFAULT '', "+
                    RAGCOM + " VARCHAR(60) DEFAULT '', "+
                    RAGPRV + " VARCHAR(40) DEFAULT '', "+
                    RAGNAZ + " VARCHAR(10) DEFAULT '', "+
                    RAGPIVA + " VARCHAR(28) DEFAULT '', "+
                    RAGCF + " VARCHAR(16) DEFAULT '', "+
                    FISPERS + " BOOL DEFAULT 0, "+
                    FISTITOLO + " VARCHAR(40) DEFAULT '', "+

                    CODEORI + " VARCHAR(20) DEFAULT '', "+
                    
                    TELEFONO_1 +  " VARCHAR(20) DEFAULT '', "+
                    TELEFONO_2 +  " VARCHAR(20) DEFAULT '', "+
                    TELEFONO_3 +  " VARCHAR(20) DEFAULT '', "+
                    TELEFONO_4 +  " VARCHAR(20) DEFAULT '', "+
                    FAX_1 +       " VARCHAR(20) DEFAULT '', "+
                    FAX_2 +       " VARCHAR(20) DEFAULT '', "+
                    EMAIL +       " VARCHAR(60) DEFAULT '', "+
                    WEB +         " VARCHAR(80) DEFAULT '', "+
                    
                    NUMALBO +              " VARCHAR(80) DEFAULT '', "+
                    
                    GEOLAT +               " DOUBLE DEFAULT 0, "+
                    GEOLON +               " DOUBLE DEFAULT 0, "+
                    TIMEZONE +             " VARCHAR(6) DEFAULT '', "+

                    CHIUSURA +             " TINYINT DEFAULT 0, "+

                    NOTE +                 " VARCHAR(256) DEFAULT '', "+
            "PRIMARY KEY ("+CODE+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Index names reuse column names, e.g. the index on tabvett_email is named tabvett_email.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "+
                    "ADD INDEX "+TABLE+"_keys ("+CODE+"),  "+
                    "ADD INDEX "+DESCRIPT+" ("+DESCRIPT+"),  "+
                    "ADD INDEX "+RAGIND+" ("+RAGIND+"),  "+
                    "ADD INDEX "+RAGCOM+" ("+RAGCOM+"),  "+
                    "ADD INDEX "+EMAIL+" ("+EMAIL+")";

    /**
     * Returns the result set positioned on the matching row, or null for no connection, no match
     * or an SQLException; the caller must close it. A null code drops the filter, so the first row
     * of the whole table is returned.
     */
    public static ResultSet findrecord(String code) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }

        ResultSet rs = null;

        try  {   
            String where = "";
            // The @AND placeholder turns into ' WHERE tabvett_code = ?' when code is set, and into
            // nothing when code is null.
            if (code != null) where = where + " @AND "+CODE+" = ?"; 

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            String query = "SELECT * FROM "+TABLE + where;
            // first() below needs a scrollable result set.
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            if (code != null) ps.setString(x++, code);

            rs = ps.executeQuery();
            if (rs.first()) {
                return rs;
            }
        }
        catch (SQLException err) {
        }
        return null;
    }    
    
    /**
     * objtxt and objlbl must be non-null. The label first gets strlbl (empty when null), which
     * stays if the field is empty; otherwise it gets Globs.STR_NODATA, replaced by the record's
     * DESCRIPT when the code exists.
     */
    public static void findrecord_obj(MyTextField objtxt, MyLabel objlbl, String strlbl) {
        
        if (strlbl == null) {
            strlbl = "";
        }
        
        objlbl.setText(strlbl);

        try {
            // legge descrizione
            if (!objtxt.getText().isEmpty()) {

                ResultSet tabvett = Tabvett.findrecord(objtxt.getText());

                // Set before the lookup so an unknown code shows STR_NODATA instead of an older
                // description.
                objlbl.setText(Globs.STR_NODATA);
                if (tabvett != null) {
                    objlbl.setText(tabvett.getString(Tabvett.DESCRIPT));
                    // Closed here because findrecord hands the open result set to its caller.
                    tabvett.close();            
                }
            }
        }
        catch (SQLException e) {
            // SQL errors from reading or closing the record are passed to Globs.gest_errore.
            Globs.gest_errore(null, e, true, false);
        }
    }

    /**
     * Each call replaces the button's action, so repeated calls do not stack handlers that would
     * each open the dialog. On click the list opens, and a chosen non-empty code is written into
     * objtxt1 and its description into objlbl.
     */
    public static void btnrecord_obj(final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
        // toglie i vecchi listener
        ActionListener[] al = objbtn.getActionListeners(); 
        for (int x = 0; x < al.length; x++) {
            objbtn.removeActionListener(al[x]);
        }

        objbtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (objtxt1 == null) return;
                objtxt1.requestFocusInWindow();                    

                ListParams lp = null;
                
                // The bound applies only when objtxt2 and filter are both given and objtxt2 is
                // visible with text; otherwise lp stays null and lista builds a default one.
                if (objtxt1 != null && objtxt2 != null && filter != null) {
                    lp = new ListParams(TABLE);
                    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
                        // Backslashes and single quotes are doubled because the value is pasted
                        // into a quoted SQL literal: A'B becomes 'A''B'.
                        String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
                        // filter 0 makes objtxt2 an upper bound (code <= limit), and any other
                        // value makes it a lower bound (code >= limit); e.g. objtxt2 '050' with
                        // filter 1 lists codes from 050 up.
                        if (filter.equals(0)) {
                            lp.WHERE = " @AND "+TABLE+"_code <= '"+limite+"'";
                        }         
                        else {
                            lp.WHERE = " @AND "+TABLE+"_code >= '"+limite+"'";
                        }         
                    }
                }
                
                HashMap<String,String> valoresel = lista(progname, "Lista dei Vettori", lp);
                // An empty map means nothing was chosen; a choice with an empty code also leaves
                // both fields unchanged.
                if (valoresel.size() != 0) {
                    if (!valoresel.get(CODE).isEmpty()) {
                        objtxt1.setText(valoresel.get(CODE));
                        objlbl.setText(valoresel.get(DESCRIPT));
                    }
                }
            }
        });
    }        
 
    /**
     * Defaults lp to a plain list of the table, sets its title when given, and returns the row
     * chosen in the Popup_Lista dialog as a map keyed by column name.
     */
    public static HashMap<String,String> lista(String progname, String titolo, ListParams lp) {
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
