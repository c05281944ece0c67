/*
 * Describes the utenti table of program users and the helpers that look users up. There is one row
 * per user name, holding password data, group, company database, menu, language, enabled features,
 * message accounts and chat preferences. findrecord returns a scrollable result set on its first
 * row for the caller to read and close. findrecord_obj fills a label from a text field through it,
 * and btnrecord_obj binds a button to the list dialog from lista. getEmailAccounts reads the
 * current user held in Globs.UTENTE rather than querying the table.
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
 * Utenti del programma: password, gruppo, azienda, menu, lingua, abilitazioni, account email e
 * WhatsApp, operatore di cassa e preferenze della chat.
 */
public class Utenti {
    
    /**
     * Tags the table as living in the general database; the methods below use Globs.DB.CONN_DBGEN
     * directly.
     */
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "utenti";     // nome tabella

    /**
     * The key column holds the user name, so CODE and the name are the same thing.
     */
    public static final String CODE =             TABLE+"_name";
    public static final String DESCRIPT =         TABLE+"_descript";
    public static final String PASSWORD =         TABLE+"_password";
    public static final String PASSDATE =         TABLE+"_passdate";
    public static final String PASSCOMPLEX =      TABLE+"_passcomplex";
    public static final String ABIL =             TABLE+"_abil";
    public static final String GRUPPO =           TABLE+"_gruppo";
    public static final String DBAZIENDA =        TABLE+"_dbazienda";
    public static final String MENU =             TABLE+"_menu";
    public static final String MENUFIRST =        TABLE+"_menufirst";
    public static final String MENULAST =         TABLE+"_menulast";
    public static final String MENUTYPE =         TABLE+"_menutype";
    public static final String LANGUAGE =         TABLE+"_language";
    /**
     * EMAIL is the field getEmailAccounts splits into several accounts, which is why it allows up
     * to 1024 characters.
     */
    public static final String EMAIL =            TABLE+"_email";
    public static final String WHATSAPP =         TABLE+"_whatsapp";
    public static final String WHATSAPPWEB =      TABLE+"_whatsappweb";
    public static final String OPERCASSA =        TABLE+"_opercassa";
    public static final String CODAGE =           TABLE+"_codage";
    public static final String CLIFORTYPE =       TABLE+"_clifortype";
    public static final String CLIFORCODE =       TABLE+"_cliforcode";
    public static final String LOGABIL =          TABLE+"_logabil";
    public static final String MEXABIL =          TABLE+"_mexabil";
    public static final String SMSABIL =          TABLE+"_smsabil";
    public static final String WEBABIL =          TABLE+"_webabil";
    public static final String PREFER =           TABLE+"_prefer";
    public static final String RICRAPID =         TABLE+"_ricrapid";
    public static final String HOMETAB =          TABLE+"_hometab";
    public static final String APPINIT =          TABLE+"_appinit";
    public static final String MAXAPPS =          TABLE+"_maxapps";
    public static final String PRINTAGG =         TABLE+"_printagg";
    public static final String CHATNOTIF =        TABLE+"_chatnotif";
    public static final String CHATSOUND =        TABLE+"_chatsound";
    public static final String FIRMANAME =        TABLE+"_firmaname";
    public static final String FIRMAFILE =        TABLE+"_firmafile";

    /**
     * The name alone is the primary key. A new row starts with abil, mexabil, prefer, ricrapid and
     * hometab enabled and the other flags disabled. passdate starts at Globs.DEF_DATE, and
     * firmafile, a MEDIUMBLOB with no default, starts NULL.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODE + " VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DESCRIPT + " VARCHAR(128) DEFAULT '', "+
                    PASSWORD + " VARCHAR(128) DEFAULT '', "+
                    PASSDATE + " DATE DEFAULT '"+Globs.DEF_DATE+"', "+
                    PASSCOMPLEX + " BOOL DEFAULT 0, "+
                    ABIL + " BOOL DEFAULT 1, "+
                    GRUPPO + " VARCHAR(40) DEFAULT '', "+
                    DBAZIENDA + " VARCHAR(40) DEFAULT '', "+
                    MENU + " VARCHAR(20) DEFAULT '', "+
                    MENUFIRST + " VARCHAR(40) DEFAULT '', "+
                    MENULAST + " VARCHAR(40) DEFAULT '', "+
                    MENUTYPE + " INT DEFAULT 0, "+
                    LANGUAGE + " VARCHAR(20) DEFAULT '', "+
                    EMAIL + " VARCHAR(1024) DEFAULT '', "+
                    WHATSAPP + " VARCHAR(1024) DEFAULT '', "+
                    WHATSAPPWEB + " BOOL DEFAULT 0, "+
                    OPERCASSA + " VARCHAR(40) DEFAULT '', "+
                    CODAGE + " VARCHAR(10) DEFAULT '', "+
                    CLIFORTYPE + " INT DEFAULT 0, "+
                    CLIFORCODE + " INT DEFAULT 0, "+
                    LOGABIL + " BOOL DEFAULT 0, "+
                    MEXABIL + " BOOL DEFAULT 1, "+
                    SMSABIL + " BOOL DEFAULT 0, "+
                    WEBABIL + " BOOL DEFAULT 0, "+
                    PREFER + " BOOL DEFAULT 1, "+
                    RICRAPID + " BOOL DEFAULT 1, "+
                    HOMETAB + " BOOL DEFAULT 1, "+
                    APPINIT + " BOOL DEFAULT 0, "+
                    MAXAPPS + " INT DEFAULT 0, "+
                    PRINTAGG + " VARCHAR(128) DEFAULT '', "+
                    CHATNOTIF + " INT DEFAULT 0, "+
                    CHATSOUND + " VARCHAR(128) DEFAULT '', "+
                    FIRMANAME + " VARCHAR(80) DEFAULT '', "+
                    FIRMAFILE + " MEDIUMBLOB, "+
            "PRIMARY KEY ("+CODE+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Reads the user by name; with a null name the first user is returned.
     */
    public static ResultSet findrecord(String code) {
        if (Globs.DB.CONN_DBGEN == null) {
            return null;
        }

        try  {   
            String where = "";
            // With a name the placeholder becomes " WHERE utenti_name = ?"; with null no WHERE is
            // left and the whole table is read.
            if (code != null) where = where + " @AND "+CODE+" = ?"; 

            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            String query = "SELECT * FROM "+TABLE + where;
            // Scroll-insensitive so rs.first() works. No row, no connection and an SQLException
            // all return null, so a failed query looks like an unknown user.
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
     * Shows in the label the description of the user whose code is in the text field. The label
     * starts with strlbl (empty when null) and keeps it when the field is empty.
     */
    public static void findrecord_obj(MyTextField objtxt, MyLabel objlbl, String strlbl) {
        
        if (strlbl == null) {
            strlbl = "";
        }
        if (objlbl == null) return;
        
        objlbl.setText(strlbl);

        try {
            // legge descrizione
            if (!objtxt.getText().isEmpty()) {

                ResultSet rs = Utenti.findrecord(objtxt.getText());

                objlbl.setText(Globs.STR_NODATA);
                if (rs != null) {
                    objlbl.setText(rs.getString(Utenti.DESCRIPT));
                    rs.close();            
                }
            }
        }
        catch (SQLException e) {
            // A read error leaves Globs.STR_NODATA in the label and is reported through
            // Globs.gest_errore.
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
        // Removing the listeners set by an earlier call keeps one click from opening the dialog
        // once per binding.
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
                    // objtxt2 is read when the button is clicked; if it is hidden or empty, lp
                    // stays without a WHERE and every user is listed.
                    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
                        // Backslashes and single quotes are doubled since the limit is placed
                        // inside a quoted literal: "d'a" becomes 'd''a'.
                        String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
                        if (filter.equals(0)) {
                            // filter 0 with limit "m" gives " @AND utenti_name <= 'm'"; any other
                            // filter value gives >= and lists names from the limit on.
                            lp.WHERE = " @AND "+CODE+" <= '"+limite+"'";
                        }         
                        else {
                            lp.WHERE = " @AND "+CODE+" >= '"+limite+"'";
                        }         
                    }
                }
                
                HashMap<String,String> valoresel = lista(progname, "Lista Utenti", lp);
                // Nothing chosen gives an empty map; then, and also when the chosen name is empty,
                // the field and label stay as they were.
                if (valoresel.size() != 0) {
                    if (!valoresel.get(CODE).isEmpty()) {
                        objtxt1.setText(valoresel.get(CODE));
                        if (objlbl != null) objlbl.setText(valoresel.get(DESCRIPT));
                    }
                }
            }
        });
    }        

    /**
     * Fills a default ListParams and the title, and passes any caller WHERE to Popup_Lista
     * unchanged.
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

    /**
     * The email accounts of the current user (utenti_email, separated by "~"), or null when
     * there are none.
     */
    public static String[] getEmailAccounts() {
        // Globs.UTENTE holds the current user's row; without a user, or with an empty email field,
        // nothing is split.
        if (Globs.UTENTE == null || Globs.checkNullEmpty(Globs.UTENTE.getString(EMAIL))) return null;
        // Example: "a~b" gives two accounts. A trailing "~" adds no empty entry because
        // String.split drops trailing empty strings, but "a~~b" gives an empty middle entry.
        return Globs.UTENTE.getString(EMAIL).split("~");
    }
    
}
