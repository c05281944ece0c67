/*
 * Describes the progra table of the general database and gives the lookups the screens use on it.
 * Each row is an application, menu folder, tab page or function, keyed by one unique name.
 * findrecord and findTabs build a parameterised SELECT and return a scrollable result set already
 * on its first row, which the caller reads and closes. findrecord_obj and btnrecord_obj tie a text
 * field, a label and a button to those lookups. The first fills the label from the field; the
 * second opens the list dialog through lista and writes the chosen name back into the field and
 * label.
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
 * Registro dei programmi: applicazioni, cartelle del menu, pagine (tab) e funzioni, con il pacchetto
 * (indice di Globs.PACKAGE_ITEMS), la classe da lanciare e i parametri di lancio (letti da Gest_Lancio).
 */
public class Progra {
    
    /**
     * Marks which database holds the table; the methods below always go through
     * Globs.DB.CONN_DBGEN directly and never read this field.
     */
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "progra";     // nome tabella

    public static final String APPLIC =           TABLE+"_applic";
    public static final String TYPE =             TABLE+"_type";
    public static final String IDXTAB =           TABLE+"_idxtab";
    public static final String DESCRIPT =         TABLE+"_descript";
    public static final String PACKAGE =          TABLE+"_package";
    public static final String PROGRAM =          TABLE+"_program";
    public static final String LISTMODE =         TABLE+"_listmode";
    public static final String FINDMODE =         TABLE+"_findmode";
    public static final String PARAMS =           TABLE+"_params";
    public static final String PASSWORD =         TABLE+"_password";
    public static final String PATHIMG =          TABLE+"_pathimg";
    public static final String HELP =             TABLE+"_help";
    public static final String INFO =             TABLE+"_info";
    public static final String ABILINFO =         TABLE+"_abilinfo";
    public static final String LISTHIDE =         TABLE+"_listhide";
    public static final String VERSION =          TABLE+"_version";
    public static final String SEARCHADV =        TABLE+"_searchadv";
    public static final String PERSONALIZZ =      TABLE+"_personalizz";

    // tipi di elemento (GlobsUti.PROGRATYPE_ITEMS)
    public static final int TYPE_APPLIC  = 0;
    public static final int TYPE_FOLDER  = 1;
    /**
     * findTabs relies on TYPE_TABPAGE: a tab page row points to its application through
     * progra_program rather than through its own key.
     */
    public static final int TYPE_TABPAGE = 2;
    public static final int TYPE_FUNZ    = 3;

    /**
     * The primary key is the name alone, so a folder, a tab page and a function can never share a
     * name with each other or with an application; the type is only a plain column.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    APPLIC + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    TYPE + " INT DEFAULT 0, "+
                    IDXTAB + " INT DEFAULT 0, "+
                    DESCRIPT + " VARCHAR(128) DEFAULT '', "+
                    PACKAGE + " INT DEFAULT 0, "+
                    PROGRAM + " VARCHAR(40) DEFAULT '', "+
                    LISTMODE + " INT DEFAULT 0, "+
                    FINDMODE + " INT DEFAULT 0, "+
                    PARAMS + " VARCHAR(512) DEFAULT '', "+
                    PASSWORD + " VARCHAR(128) DEFAULT '', "+
                    PATHIMG + " VARCHAR(128) DEFAULT '', "+
                    HELP + " VARCHAR(128) DEFAULT '', "+
                    INFO + " VARCHAR(4096) DEFAULT '', "+
                    ABILINFO + " BOOL DEFAULT 0, "+
                    LISTHIDE + " BOOL DEFAULT 0, "+
                    VERSION + " VARCHAR(40) DEFAULT '', "+
                    SEARCHADV + " BOOL DEFAULT 0, "+
                    PERSONALIZZ + " BOOL DEFAULT 0, "+
            "PRIMARY KEY ("+APPLIC+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Reads the element applic, of the given type when type is not null. The result set is
     * returned on its first row, or null.
     */
    public static ResultSet findrecord(Integer type, String applic) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }
        try  {   
            String where = "";
            // Each condition is appended with the @AND placeholder, and the two replace calls then
            // turn the first into WHERE and the rest into AND. Example: type 2 and applic "A" give
            // " @AND progra_type = ? @AND progra_applic = ?", which becomes " WHERE progra_type =
            // ? AND progra_applic = ?". With both null no WHERE remains and the first row of the
            // whole table is returned.
            if (type != null) where = where + " @AND "+TYPE+" = ?"; 
            if (applic != null) where = where + " @AND "+APPLIC+" = ?"; 
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            String query = "SELECT * FROM "+TABLE + where;
            // A scroll-insensitive result set is needed for rs.first(); a forward-only one would
            // not allow moving to the first row this way.
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            // Parameters are bound in the same order the conditions were appended, with x counting
            // positions, so a new condition needs its setter at the same place.
            if (type != null) ps.setInt(x++, type);
            if (applic != null) ps.setString(x++, applic);

            ResultSet rs = ps.executeQuery();
            if (rs.first()) {
                return rs;
            }
        }
        catch (SQLException err) {
        }
        // No row, no connection and any SQLException all end here with null, so callers cannot
        // tell a missing element from a failed query.
        return null;
    }    

    /**
     * The tab pages of applic: elements of type TYPE_TABPAGE whose progra_program names applic,
     * in the order of progra_idxtab. The result set is returned on its first row, or null.
     */
    public static ResultSet findTabs(String applic) {
        if (Globs.DB.CONN_DBGEN == null || applic == null) {
            return null;
        }
        try  {   
            // Rows with the same idxtab are ordered by name, so tabs sharing a position still come
            // out in a fixed order.
            String query = "SELECT * FROM "+TABLE+" WHERE "+TYPE+" = ? AND "+PROGRAM+" = ? ORDER BY "+IDXTAB+", "+APPLIC;
            PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setInt(1, TYPE_TABPAGE);
            ps.setString(2, applic);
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
     * Shows in the label the description of the element whose name is in the text field, of the
     * given type when type is not null. The label starts with strlbl (empty when null).
     */
    public static void findrecord_obj(Integer type, MyTextField objtxt, MyLabel objlbl, String strlbl) {
        if (strlbl == null) {
            strlbl = "";
        }
        if (objlbl == null) return;
        objlbl.setText(strlbl);
        try {
            // Order of label texts: strlbl for an empty field, then Globs.STR_NODATA during the
            // lookup, replaced by the translated description only when a row is found. A failure
            // while reading keeps Globs.STR_NODATA and is reported through Globs.gest_errore.
            if (!objtxt.getText().isEmpty()) {
                ResultSet progra = Progra.findrecord(type, objtxt.getText());
                objlbl.setText(Globs.STR_NODATA);
                if (progra != null) {
                    objlbl.setText(Lang.traduci(progra.getString(Progra.DESCRIPT)));
                    progra.close();            
                }
            }
        }
        catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
    }

    /**
     * Binds the button to the list of the elements of the given type (all when null). objtxt2 and
     * filter, when both are given, limit the list to names up to (filter 0) or from the name in
     * objtxt2.
     */
    public static void btnrecord_obj(final String progname, final Integer type, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
        // toglie i vecchi listener
        ActionListener[] al = objbtn.getActionListeners(); 
        // Without removing earlier listeners, each call to this method would add one more, and a
        // single click would open the dialog once per call.
        for (int x = 0; x < al.length; x++) {
            objbtn.removeActionListener(al[x]);
        }
        objbtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (objtxt1 == null) return;
                objtxt1.requestFocusInWindow();                    
                ListParams lp = null;
                if (objtxt2 != null && filter != null) {
                    lp = new ListParams(TABLE);
                    // objtxt2 is read at click time, not when the button is bound, so the limit
                    // follows what is in that field when the user clicks. A hidden or empty field
                    // leaves the list unfiltered even though lp has been created.
                    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
                        // Backslashes and single quotes are doubled because the value goes inside
                        // a quoted SQL literal, not a bound parameter; "O'K" becomes 'O''K'.
                        String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
                        if (filter.equals(0)) {
                            // filter 0 keeps names up to the limit, e.g. limit "M" gives " @AND
                            // progra_applic <= 'M'"; any other filter value keeps names from it
                            // on. WHERE is assigned, not appended, on the fresh ListParams.
                            lp.WHERE = " @AND "+APPLIC+" <= '"+limite+"'";
                        }         
                        else {
                            lp.WHERE = " @AND "+APPLIC+" >= '"+limite+"'";
                        }         
                    }
                }
                HashMap<String,String> valoresel = lista(progname, "Lista delle Applicazioni", type, null, lp);
                // An empty map means nothing was picked, and the field and label are left as they
                // were.
                if (valoresel.size() != 0) {
                    if (!valoresel.get(APPLIC).isEmpty()) {
                        objtxt1.setText(valoresel.get(APPLIC));
                        if (objlbl != null) objlbl.setText(Lang.traduci(valoresel.get(DESCRIPT)));
                    }
                }
            }
        });
    }        

    /**
     * type and listhide, when not null, keep only the elements of that type and with that
     * "hidden from the quick search" flag.
     */
    public static HashMap<String,String> lista(String progname, String titolo, Integer type, Boolean listhide, ListParams lp) {
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }
        if (type != null) {
            // The type and listhide conditions are appended after any WHERE the caller put into
            // lp, still in @AND form. lista itself does not turn the placeholder into WHERE as
            // findrecord does.
            lp.WHERE = lp.WHERE + " @AND "+TYPE+" = "+type.intValue();
        }
        if (listhide != null) {
            // The flag is written as 1 or 0 to match the BOOL column.
            lp.WHERE = lp.WHERE + " @AND "+LISTHIDE+" = "+(listhide ? 1 : 0);
        }

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
