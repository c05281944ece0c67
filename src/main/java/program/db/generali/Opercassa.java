/*
 * Defines the cash-register operator table. Each row is keyed by operator code and holds the
 * register model, connection and serial settings, send and receive paths, enabled payment kinds,
 * print and display flags, and ten department slots. It offers the same lookup helpers as the
 * other code tables. findrecord reads a row by code over CONN_DBGEN and returns the open result
 * set on its first row. findrecord_obj shows that row's description in a label. btnrecord_obj
 * opens the dialog from lista and copies back the code and description.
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
 * Operatori del registratore di cassa: modello, connessione, pagamenti abilitati, reparti IVA e opzioni di stampa.
 */
public class Opercassa {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "opercassa";     // nome tabella

    /**
     * The primary key, up to 40 characters, and the only column that the lookup helpers read and
     * write besides DESCRIPT.
     */
    public static final String CODE =             TABLE+"_code";
    public static final String DESCRIPT =         TABLE+"_descript";
    public static final String MATRICOLA =        TABLE+"_matricola";
    /**
     * REGMODEL, TYPEGEST and CONNTYPE are integers defaulting to 0. This class stores them and
     * never interprets them.
     */
    public static final String REGMODEL =         TABLE+"_regmodel";
    public static final String TYPEGEST =         TABLE+"_typegest";
    public static final String CONNTYPE =         TABLE+"_conntype";
    /**
     * Driver, printer and port names are free text of up to 128, 128 and 40 characters.
     */
    public static final String DRIVERNAME =       TABLE+"_drivername";
    public static final String PRINTERNAME =      TABLE+"_printername";
    public static final String PORTNAME =         TABLE+"_portname";
    /**
     * Baud rate and data bits are kept as text of up to 10 characters, while stop bits, parity and
     * flow control are integers.
     */
    public static final String VELBAUDS =         TABLE+"_velbauds";
    public static final String BITDATA =          TABLE+"_bitdata";
    public static final String BITSTOP =          TABLE+"_bitstop";
    public static final String PARITY =           TABLE+"_parity";
    public static final String FLOWCTRL =         TABLE+"_flowctrl";
    /**
     * Send and receive timeouts are integers defaulting to 0. The table does not fix a unit for
     * them.
     */
    public static final String TIMEOUTSEND =      TABLE+"_timeoutsend";
    public static final String TIMEOUTRICE =      TABLE+"_timeoutrice";
    public static final String SCPATHSEND =       TABLE+"_scpathsend";
    public static final String SCPATHRICE =       TABLE+"_scpathrice";
    /**
     * An integer defaulting to 0, kept apart from the on/off payment flags that follow.
     */
    public static final String PAGPREDEF =        TABLE+"_pagpredef";
    /**
     * Of the six payment flags only ABILPAG_CONTANTI defaults to 1, so a newly inserted row has
     * just that one set.
     */
    public static final String ABILPAG_CONTANTI =  TABLE+"_abilpag_contanti";
    public static final String ABILPAG_ASSEGNI =  TABLE+"_abilpag_assegni";
    public static final String ABILPAG_CARTAEL =  TABLE+"_abilpag_cartael";
    public static final String ABILPAG_CREDITO =  TABLE+"_abilpag_credito";
    public static final String ABILPAG_BUOPASTO =  TABLE+"_abilpag_buopasto";
    public static final String ABILPAG_GENERICO =  TABLE+"_abilpag_generico";
    /**
     * Discount, print and display options are boolean flags that all default to 0.
     */
    public static final String ABILSCONTO =       TABLE+"_abilsconto";
    public static final String PRINTCODART =      TABLE+"_printcodart";
    public static final String PRINTDESCART =     TABLE+"_printdescart";
    public static final String PRINTDESCOP =      TABLE+"_printdescop";
    public static final String PRINTNUMDOC =      TABLE+"_printnumdoc";
    public static final String VISDESCART =       TABLE+"_visdescart";
    /**
     * The ten department slots are separate columns, each text of up to 10 characters defaulting
     * to empty. Adding an eleventh slot needs both a new constant and a new column in
     * CREATE_TABLE.
     */
    public static final String IVAREP_1 =         TABLE+"_ivarep_1";
    public static final String IVAREP_2 =         TABLE+"_ivarep_2";
    public static final String IVAREP_3 =         TABLE+"_ivarep_3";
    public static final String IVAREP_4 =         TABLE+"_ivarep_4";
    public static final String IVAREP_5 =         TABLE+"_ivarep_5";
    public static final String IVAREP_6 =         TABLE+"_ivarep_6";
    public static final String IVAREP_7 =         TABLE+"_ivarep_7";
    public static final String IVAREP_8 =         TABLE+"_ivarep_8";
    public static final String IVAREP_9 =         TABLE+"_ivarep_9";
    public static final String IVAREP_10 =        TABLE+"_ivarep_10";

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table untouched. A column added to this
     * definition therefore never reaches a database where the table is already present.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODE + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DESCRIPT + " VARCHAR(256) DEFAULT '', "+
                    MATRICOLA + " VARCHAR(25) DEFAULT '', "+
                    REGMODEL + " INT DEFAULT 0, "+
                    TYPEGEST + " INT DEFAULT 0, "+
                    CONNTYPE + " INT DEFAULT 0, "+
                    DRIVERNAME + " VARCHAR(128) DEFAULT '', "+
                    PRINTERNAME + " VARCHAR(128) DEFAULT '', "+
                    PORTNAME + " VARCHAR(40) DEFAULT '', "+
                    VELBAUDS + " VARCHAR(10) DEFAULT '', "+
                    BITDATA + " VARCHAR(10) DEFAULT '', "+
                    BITSTOP + " INT DEFAULT 0, "+
                    PARITY + " INT DEFAULT 0, "+
                    FLOWCTRL + " INT DEFAULT 0, "+
                    TIMEOUTSEND + " INT DEFAULT 0, "+
                    TIMEOUTRICE + " INT DEFAULT 0, "+
                    SCPATHSEND + " VARCHAR(256) DEFAULT '', "+
                    SCPATHRICE + " VARCHAR(256) DEFAULT '', "+
                    PAGPREDEF + " INT DEFAULT 0, "+
                    ABILPAG_CONTANTI + " BOOL DEFAULT 1, "+
                    ABILPAG_ASSEGNI + " BOOL DEFAULT 0, "+
                    ABILPAG_CARTAEL + " BOOL DEFAULT 0, "+
                    ABILPAG_CREDITO + " BOOL DEFAULT 0, "+
                    ABILPAG_BUOPASTO + " BOOL DEFAULT 0, "+
                    ABILPAG_GENERICO + " BOOL DEFAULT 0, "+
                    ABILSCONTO + " BOOL DEFAULT 0, "+
                    PRINTCODART + " BOOL DEFAULT 0, "+
                    PRINTDESCART + " BOOL DEFAULT 0, "+
                    PRINTDESCOP + " BOOL DEFAULT 0, "+
                    PRINTNUMDOC + " BOOL DEFAULT 0, "+
                    VISDESCART + " BOOL DEFAULT 0, "+
                    IVAREP_1 + " VARCHAR(10) DEFAULT '', "+
                    IVAREP_2 + " VARCHAR(10) DEFAULT '', "+
                    IVAREP_3 + " VARCHAR(10) DEFAULT '', "+
                    IVAREP_4 + " VARCHAR(10) DEFAULT '', "+
                    IVAREP_5 + " VARCHAR(10) DEFAULT '', "+
                    IVAREP_6 + " VARCHAR(10) DEFAULT '', "+
                    IVAREP_7 + " VARCHAR(10) DEFAULT '', "+
                    IVAREP_8 + " VARCHAR(10) DEFAULT '', "+
                    IVAREP_9 + " VARCHAR(10) DEFAULT '', "+
                    IVAREP_10 + " VARCHAR(10) DEFAULT '', "+
            "PRIMARY KEY ("+CODE+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Builds an index named opercassa_keys on the code column, issued as a statement of its own
     * apart from CREATE_TABLE.
     */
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
            // With a null code no clause is added and the query has no ORDER BY. The row returned
            // is whichever one the database yields first.
            if (code != null) where = where + " @AND "+CODE+" = ?"; 

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            String query = "SELECT * FROM "+TABLE + where;
            // The result set must be scrollable because rs.first() below moves the cursor
            // explicitly.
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
        // Reached when no row matches, and, without any report, when an SQLException occurs, since
        // the catch block is empty.
        return null;
    }    

    /**
     * Shows in the label the description of the operator whose code is in the text field. The label
     * starts with strlbl (empty when null) and keeps it when the field is empty.
     */
    public static void findrecord_obj(MyTextField objtxt, MyLabel objlbl, String strlbl) {
        
        if (strlbl == null) {
            strlbl = "";
        }
        if (objlbl == null) return;
        
        // objtxt must not be null because its text is read directly. The label is reset first so
        // no earlier description lingers.
        objlbl.setText(strlbl);

        try {
            // legge descrizione
            if (!objtxt.getText().isEmpty()) {

                ResultSet rs = Opercassa.findrecord(objtxt.getText());

                // The placeholder goes in before the row is checked. An unknown code ends with
                // STR_NODATA, and a found code ends with its DESCRIPT.
                objlbl.setText(Globs.STR_NODATA);
                if (rs != null) {
                    objlbl.setText(rs.getString(Opercassa.DESCRIPT));
                    // The result set comes back from findrecord open, so it is closed right after
                    // use.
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
        // All listeners are stripped from the button first. Binding it again for another field
        // then replaces the old action rather than stacking it.
        for (int x = 0; x < al.length; x++) {
            objbtn.removeActionListener(al[x]);
        }

        objbtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (objtxt1 == null) return;
                objtxt1.requestFocusInWindow();                    

                ListParams lp = null;
                
                // A limit needs both objtxt2 and filter. Filter 0 gives an upper bound, and any
                // other value, such as 1, a lower bound. A hidden or empty objtxt2 leaves lp with
                // no WHERE.
                if (objtxt2 != null && filter != null) {
                    lp = new ListParams(TABLE);
                    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
                        // Doubling backslashes and single quotes keeps the typed text inside the
                        // quoted literal. For example, OP'1 becomes OP''1.
                        String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
                        if (filter.equals(0)) {
                            lp.WHERE = " @AND "+CODE+" <= '"+limite+"'";
                        }         
                        else {
                            lp.WHERE = " @AND "+CODE+" >= '"+limite+"'";
                        }         
                    }
                }
                
                HashMap<String,String> valoresel = lista(progname, "Lista Operatori Registratore di Cassa", lp);
                // An empty map, or a row with an empty code, changes nothing. Otherwise the code
                // goes into objtxt1 and, if a label was given, the description goes into the
                // label.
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
        // A null lp gets default parameters for this table. A null titolo keeps any title already
        // in lp.
        if (lp == null) {
            lp = new ListParams(TABLE);
        }
        if (titolo != null) {
            lp.TITOLO = titolo;
        }

        return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);

    }
    
}
