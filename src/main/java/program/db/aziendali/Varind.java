/*
 * Describes the varind table of address variants, each keyed by a record type, a numeric
 * customer/supplier code and a short code, with SQL to create the table and its indexes.
 * findrecord runs a parameterized SELECT over whichever key parts are given and returns a result
 * set on the first match. findrecord_obj and btnrecord_obj connect that data to UI components. The
 * first looks a row up from two text fields and shows its RAGSOC in a label; the second gives a
 * button a listener that opens the list built by lista and copies the chosen code and RAGSOC back.
 * lista filters a ListParams by type and code before calling Popup_Lista.showDialog.
 */
package program.db.aziendali;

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
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * DB.AZIENDALI - VARIANTI INDIRIZZI STRUCTURE
 */
public class Varind {
    
    /**
     * The database the table belongs to, taken from Database.DBAZI; it is a mutable static, not a
     * final constant.
     */
    public static int      DB_TYPE   = Database.DBAZI;
    
    // TABELLA MYSQL
    public static final String TABLE           = "varind";
    // CAMPI TABELLA
    public static final String TYPE            = "varind_type";
    /**
     * Part of the primary key together with TYPE and CODE. It is an INT column, so findrecord
     * binds it with setInt and lista writes it into the filter as a bare number.
     */
    public static final String CLIFORCODE      = "varind_cliforcode";
    public static final String CODE            = "varind_code";
    /**
     * This is the value that findrecord_obj and btnrecord_obj put into the label.
     */
    public static final String RAGSOC          = "varind_ragsoc";
    public static final String RAGIND          = "varind_ragind";
    public static final String RAGNUM          = "varind_ragnum";
    public static final String RAGCAP          = "varind_ragcap";
    public static final String RAGCOM          = "varind_ragcom";
    public static final String RAGPRV          = "varind_ragprv";
    public static final String RAGNAZ          = "varind_ragnaz"; 
    public static final String RAGPIVA         = "varind_ragpiva";    
    public static final String RAGCF           = "varind_ragcf";
    public static final String TELEFONO_1      = "varind_telefono_1";
    public static final String TELEFONO_2      = "varind_telefono_2"; 
    public static final String TELEFONO_3      = "varind_telefono_3";
    public static final String TELEFONO_4      = "varind_telefono_4";
    public static final String FAX_1           = "varind_fax_1";   
    public static final String FAX_2           = "varind_fax_2";
    public static final String EMAIL           = "varind_email";
    public static final String EMAIL_PEC       = "varind_email_pec";
    public static final String WEB             = "varind_web";
    public static final String ZONA            = "varind_zona";
    public static final String DEPOSITO        = "varind_deposito";
    public static final String GEOLAT          = "varind_geolat";
    public static final String GEOLON          = "varind_geolon";
    public static final String TIMEZONE        = "varind_timezone";
    public static final String CHIUSURA        = "varind_chiusura";    
    public static final String CODLIS          = "varind_codlis";
    public static final String FTELCODE        = "varind_ftelcode";
    public static final String FTELPEC         = "varind_ftelpec";
    public static final String FTELCONTR       = "varind_ftelcontr";
    public static final String NOTE            = "varind_note";
    public static final String CODMANSIONE     = "varind_codmansione";    
    
    // TIPO DI ANAGRAFICA RIFERITA AL RECORD
    public static final int    TYPE_DESCLI      = 0;
    /**
     * TYPE values 0 to 9, stored in the TINYINT TYPE column. btnrecord_obj uses the combo's
     * selected index directly as the type, so the combo entries must follow this order. It ignores
     * indices 8 and above, which are TYPE_FELCLI and TYPE_FELFOR.
     */
    public static final int    TYPE_DESFOR      = 1;
    public static final int    TYPE_DOMCLI      = 2;
    public static final int    TYPE_DOMFOR      = 3;
    public static final int    TYPE_ALLCLI      = 4;
    public static final int    TYPE_ALLFOR      = 5;
    public static final int    TYPE_ALTCLI      = 6;
    public static final int    TYPE_ALTFOR      = 7;
    public static final int    TYPE_FELCLI      = 8;
    public static final int    TYPE_FELFOR      = 9;
    
    // SQL CREAZIONE TABLE & INDEX
    public static final String CREATE_TABLE 
            = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + TYPE + " TINYINT NOT NULL DEFAULT 0, "
            + CLIFORCODE + " INT NOT NULL DEFAULT 0, "
            + CODE + " VARCHAR(10) COLLATE "  + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + RAGSOC + " VARCHAR(80) DEFAULT '', "  
            + RAGIND + " VARCHAR(60) DEFAULT '', "
            + RAGNUM + " VARCHAR(10) DEFAULT '', "
            + RAGCAP + " VARCHAR(10) DEFAULT '', "
            + RAGCOM + " VARCHAR(60) DEFAULT '', "
            + RAGPRV + " VARCHAR(40) DEFAULT '', "
            + RAGNAZ + " VARCHAR(10) DEFAULT '', "
            + RAGPIVA + " VARCHAR(28) DEFAULT '', "
            + RAGCF + " VARCHAR(16) DEFAULT '', "
            + TELEFONO_1 + " VARCHAR(20) DEFAULT '', "  
            + TELEFONO_2 + " VARCHAR(20) DEFAULT '', " 
            + TELEFONO_3 + " VARCHAR(20) DEFAULT '', "
            + TELEFONO_4 + " VARCHAR(20) DEFAULT '', "
            + FAX_1 + " VARCHAR(20) DEFAULT '', "
            + FAX_2 + " VARCHAR(20) DEFAULT '', "
            + EMAIL + " VARCHAR(60) DEFAULT '', "
            + EMAIL_PEC + " VARCHAR(60) DEFAULT '', "
            + WEB + " VARCHAR(80) DEFAULT '', "              
            + ZONA + " VARCHAR(10) DEFAULT '', "
            + DEPOSITO + " VARCHAR(10) DEFAULT '', "
            + GEOLAT + " DOUBLE DEFAULT 0, "
            + GEOLON + " DOUBLE DEFAULT 0, "   
            + TIMEZONE + " VARCHAR(6) DEFAULT '', "
            + CHIUSURA + " TINYINT DEFAULT 0, "
            + CODLIS + " VARCHAR(10) DEFAULT '', "
            + FTELCODE + " VARCHAR(20) DEFAULT '', "
            + FTELPEC + " VARCHAR(60) DEFAULT '', "            
            + FTELCONTR + " VARCHAR(10) DEFAULT '', "
            + NOTE + " VARCHAR(256) DEFAULT '', "
            + CODMANSIONE + " VARCHAR(10) DEFAULT '', "  
            + "PRIMARY KEY (" + TYPE + "," + CLIFORCODE + "," + CODE + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    /**
     * A single ALTER TABLE that adds single-column indexes on the key parts and several search
     * columns, plus varind_keys over the full key; it must run after CREATE_TABLE.
     */
    public static final String CREATE_INDEX
            = "ALTER TABLE " + TABLE
            + " ADD INDEX " + TYPE + " (" + TYPE + "), "
            + " ADD INDEX " + CLIFORCODE + " (" + CLIFORCODE + "), "
            + " ADD INDEX " + CODE + " (" + CODE + "), "
            + " ADD INDEX " + RAGSOC + " (" + RAGSOC + "), "
            + " ADD INDEX " + RAGIND + " (" + RAGIND + "), "
            + " ADD INDEX " + TELEFONO_1 + " (" + TELEFONO_1 + "), "
            + " ADD INDEX " + RAGCOM + " (" + RAGCOM + "), "
            + " ADD INDEX " + EMAIL + " (" + EMAIL + "), "
            + " ADD INDEX " + TABLE + "_keys (" + TYPE + "," + CLIFORCODE + "," + CODE + ")";

    /*****************************************************************************************************************
       ______  _           _ _   _                               _
      |  ____|(_)         | | | (_)                             | |      
      | |__    _  _ __   __| | | _  _ __    ___  ___   ___  _ __| |  ___ 
      |  __|  | || '_ \ / _` | | || '__|  / _ \/ __| / _ \| '__| | / __|
      | |     | || | | || (_| | | || |    |  __/ (__ | (_) | |  | || (__ 
      |_|     |_||_| |_| \__,_| |_||_|     \___|\___| \___/|_|  |_| \___|
                                                                          
    ****************************************************************************************************************/
    
    /**
     * FIND RECORD by 3 parametri [key]
     * @param conn
     * @param type
     * @param cliforcode
     * @param code
     * @return 
     */
    public static ResultSet findrecord(Connection conn, Integer type, Integer cliforcode, String code){
        ResultSet rs  = null;
        try{
            // A null or closed connection returns null before any SQL is built.
            if(conn == null || conn.isClosed()) return null;
			String where = "";
            // Same placeholder scheme as the other lookups. For example, type 0 and code "A1" with
            // a null cliforcode gives " WHERE varind_type = ? AND varind_code = ?"; with all three
            // null every row is selected.
            if(type != null) where += " @AND " + TYPE + " = ?";
            if(cliforcode != null) where += " @AND " + CLIFORCODE + " = ?";            
            if(code != null) where += " @AND " + CODE + " = ?";

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            String query = "SELECT * FROM " + TABLE + where;
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x = 1;
            // The Integer arguments are unboxed by setInt, and placeholder indices follow the
            // append order above.
            if(type != null) ps.setInt(x++, type);
            if(cliforcode != null) ps.setInt(x++, cliforcode);
            if(code != null) ps.setString(x++, code);
            // The caller only has to close the result set; the statement then closes along with
            // it.
            ps.closeOnCompletion();
            rs = ps.executeQuery();
            // On a match, rs is returned on its first row and the caller owns it. With no row the
            // statement is closed here and null is returned, as it also is on SQLException.
            if(rs.first()) return rs;
            ps.close();
        }catch(SQLException err){ return null; }
        return null;
    }
    
    /**
     * FIND RECORD by 3 parametri [key] letti dai campi di testo (entrambi valorizzati)
     * scrive la ragione sociale nella label se trova il record
     * altrimenti scrive Globs.STR_NODATA
     */
    public static void findrecord_obj(Connection conn, Integer type, MyTextField objtxt_1, MyTextField objtxt_2, MyLabel objlbl, String strlbl){
        if(strlbl == null) strlbl = "";
        // The label is reset to strlbl first, so it still changes when either field is empty and
        // no lookup runs.
        objlbl.setText(strlbl);
        try{
            // A lookup runs only when both fields are non-empty; objtxt_1.getInt() supplies the
            // cliforcode value.
            if(!objtxt_1.getText().isEmpty() && !objtxt_2.getText().isEmpty()){            
                ResultSet varind = findrecord(conn, type, objtxt_1.getInt(), objtxt_2.getText());
                // This is set before the result is checked, so a missing record leaves
                // Globs.STR_NODATA showing.
                objlbl.setText(Globs.STR_NODATA);
                if(varind != null){                    
                    objlbl.setText(varind.getString(Varind.RAGSOC));
                    // Closing rs also closes its statement, because findrecord set
                    // closeOnCompletion.
                    varind.close();
                }
            }
        }catch(SQLException e){
            // Errors while reading or closing the row go to Globs.gest_errore, and the label keeps
            // whatever text was last set.
            Globs.gest_errore(null, e, true, false);
        }
    }
    
    /**
     * LISTA
     * collega al bottone la lista delle varianti indirizzo
     * il tipo e' l'indice selezionato nella combo
     */
    public static void btnrecord_obj(
            final Connection conn
            , final String progname
            , MyButton objbtn
            , final MyComboBox objcmb 
            , final MyTextField objtxt_1 
            , final MyTextField objtxt_2 
            , final MyLabel objlbl
    ){
        
        // Remove event gia' aggiunti
        java.awt.event.ActionListener[] al = objbtn.getActionListeners();
        // Every listener already on the button is removed, so repeated calls replace the handler
        // instead of stacking handlers that would each open the list.
        for(int x = 0; x < al.length; x++) objbtn.removeActionListener(al[x]);
        
        // Add listener che apre la lista
        objbtn.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Focus moves to the address code field before the list opens.
                objtxt_2.requestFocusInWindow();
                // With no combo, or with index 8 or higher, the click does nothing.
                if(objcmb == null || objcmb.getSelectedIndex() >= 8)return;
                // The list is filtered with the combo index as type and objtxt_1's numeric value
                // as cliforcode. Passing a null lp makes lista build a fresh ListParams, so no
                // earlier filter carries over.
                HashMap<String,String> valoresel 
                        = Varind.lista(
                                conn
                                , progname
                                , "Lista Destinazioni Merce"
                                , objcmb.getSelectedIndex()
                                , objtxt_1.getInt()
                                , null
                        );
                // The field and label change only when the returned map has a non-empty CODE;
                // otherwise both keep their current text.
                if(valoresel.size() != 0 && valoresel.get(Varind.CODE) != null && !valoresel.get(Varind.CODE).isEmpty()){
                    objtxt_2.setText(valoresel.get(Varind.CODE) );
                    objlbl.setText(valoresel.get(Varind.RAGSOC));
                }
            }
        });        
    }      
    
    /**
     * LISTA
     * @param conn
     * @param progname
     * @param titolo
     * @param type
     * @param cliforcode
     * @param lp
     * @return
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, Integer type, Integer cliforcode, ListParams lp){
        if(lp == null) lp = new ListParams(TABLE);
        if(titolo != null) lp.TITOLO = titolo;
        // The numbers are concatenated without quotes. For example, type 2 and cliforcode 15
        // append " @AND varind_type = 2 @AND varind_cliforcode = 15" to whatever WHERE text lp
        // already holds.
        if(type != null) lp.WHERE += " @AND " + TYPE +" = " + type;
        if(cliforcode != null) lp.WHERE += " @AND " + CLIFORCODE +" = " + cliforcode;
        return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }
    
}
