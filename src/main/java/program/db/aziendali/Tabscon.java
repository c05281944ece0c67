/*
 * Looks up and lists discount rows keyed by product code, customer code and a validity date range,
 * and shows their descriptions in Swing fields and labels. findrecord runs a date-range query
 * first and, if that finds nothing, a query on rows whose two dates both hold Globs.DEF_DATE; it
 * returns a result set already on its first row. findrecord_obj feeds the codes typed in text
 * fields to findrecord and writes the matching description into a label. btnrecord_obj binds a
 * button to the popup list opened by lista and copies the chosen row's values back into the fields
 * and the label.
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

public class Tabscon {

    /**
     * Tells callers which database holds this table, the company database Database.DBAZI.
     */
    public static int DB_TYPE = Database.DBAZI;
        
    public static final String TABLE = "tabscon";
    public static final String CODEPRO = "tabscon_codepro";
    public static final String CODECLI = "tabscon_codecli";
    public static final String DTINIZVAL = "tabscon_dtinizval";
    public static final String DTFINEVAL = "tabscon_dtfineval";
    public static final String DESCPRO = "tabscon_descpro";
    public static final String DESCCLI = "tabscon_desccli";
    public static final String PERCSCON_1 = "tabscon_percscont_1";
    public static final String PERCSCON_2 = "tabscon_percscont_2";
    public static final String PERCSCON_3 = "tabscon_percscont_3";
    public static final String PERCSCON_4 = "tabscon_percscont_4";
    public static final String PERCSCON_5 = "tabscon_percscont_5";
    public static final String PERCSCON_6 = "tabscon_percscont_6";
    public static final String SCONTEFFET = "tabscon_sconteffet";
    public static final String NOTE = "tabscon_note";
    
    /**
     * Selects which description findrecord_obj and btnrecord_obj write into the label; a null
     * selector shows both, joined as "descpro - desccli".
     */
    public static final int TYPEDESC_CLI = 0; 
    public static final int TYPEDESC_PRO = 1; 
    
    /**
     * The primary key spans both codes and both dates, so one product/customer pair can hold
     * several rows with different validity periods. Both dates default to Globs.DEF_DATE, the
     * value findrecord's fallback query looks for.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + CODEPRO + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + CODECLI + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
            + DTINIZVAL + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
            + DTFINEVAL + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
            + DESCPRO + " VARCHAR(80) DEFAULT '', "
            + DESCCLI + " VARCHAR(80) DEFAULT '', "
            + PERCSCON_1 + " DOUBLE DEFAULT 0, "
            + PERCSCON_2 + " DOUBLE DEFAULT 0, "
            + PERCSCON_3 + " DOUBLE DEFAULT 0, "
            + PERCSCON_4 + " DOUBLE DEFAULT 0, "
            + PERCSCON_5 + " DOUBLE DEFAULT 0, "
            + PERCSCON_6 + " DOUBLE DEFAULT 0, "
            + SCONTEFFET + " DOUBLE DEFAULT 0, "
            + NOTE + " VARCHAR(256) DEFAULT '', "
            + "PRIMARY KEY (" 
                + CODEPRO + ","
                + CODECLI + ","
                + DTINIZVAL + ","
                + DTFINEVAL + ")"
            + ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
    
    /**
     * Adds one index on each code column and one on the pair, so a lookup by product alone, by
     * customer alone or by both can each use an index.
     */
    public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " "
            + "ADD INDEX " + CODEPRO + " (" + CODEPRO + "), "
            + " ADD INDEX " + CODECLI + " (" + CODECLI + "), "
            + " ADD INDEX " + TABLE + "_keys (" + CODEPRO + "," + CODECLI + ")";
        
    
    
    //****************************** FINDRECORD
    public static ResultSet findrecord(Connection conn, String codepro, String codecli, String daterif) {
        
        // Returns null when the connection is missing or closed, when neither query finds a row,
        // or on any SQLException; otherwise returns the open result set positioned on its first
        // row. A null code adds no condition on that column.
        ResultSet rs=null;
        try {

            if (conn==null || conn.isClosed()) {
                return null;
            }
        
            // A missing, empty or default reference date is replaced by today's date in the
            // database format; any other value is converted to that format, so both query branches
            // compare like with like.
            if (daterif==null || daterif.isEmpty() || daterif.equalsIgnoreCase(Globs.DEF_DATE)) {
                daterif = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
            }
            else {
                daterif = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, daterif);
            }
            
            // The first pass matches rows whose start date is on or before the reference date and
            // whose end date is on or after it. The second pass runs only when the first returns
            // no row. It matches rows whose two dates both equal Globs.DEF_DATE. A row with a real
            // validity range therefore wins over a row with default dates.
            for (int nquery=1; nquery<=2; nquery++) {
            
                String where = "";
                // Every condition starts with the "@AND" placeholder; the first one becomes WHERE
                // and the rest AND. For example, a product code with pass 1 gives " WHERE codepro
                // = ? AND dtinizval <= ? AND dtfineval >= ?".
                if (codepro!=null) { where += " @AND " + CODEPRO + " = ?"; }
                if (codecli!=null) { where += " @AND " + CODECLI + " = ?"; } 
                
                //cerca prima le validita' (inizio<=data<=fine)
                if (nquery==1) { 
                    where += " @AND " + DTINIZVAL + " <= ?"; 
                    where += " @AND " + DTFINEVAL + " >= ?"; 
                }
                //poi cerca il caso forfettario (date di default)
                else if (nquery==2) {
                    where += " @AND " + DTINIZVAL + " = ?"; 
                    where += " @AND " + DTFINEVAL + " = ?"; 
                }
                
                where = where.replaceFirst("@AND","WHERE");
                where = where.replaceAll("@AND","AND");
                String query = "SELECT * FROM " + TABLE + where;
                // A scrollable cursor is needed because the code calls rs.first(), which JDBC
                // rejects on a forward-only result set.
                PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // Parameters are bound in the same order the conditions were appended, so the
                // product code, then the customer code, then the two dates; both orders must
                // change together.
                int x=1;
                if (codepro!=null) { ps.setString(x++, codepro); }
                if (codecli!=null) { ps.setString(x++, codecli); }
                if (nquery==1) { 
                    ps.setString(x++, daterif); 
                    ps.setString(x++, daterif); 
                }
                else if (nquery==2) { 
                    // Both placeholders get the default date, so only rows whose start and end
                    // were never set match.
                    ps.setString(x++, Globs.DEF_DATE); 
                    ps.setString(x++, Globs.DEF_DATE); 
                }
                
                rs = ps.executeQuery();
                if (rs!=null) {            
                    // Stops at the first pass that returns a row, leaving rs on that pass's
                    // result.
                    if (rs.first()) {
                        break;
                    }
                }
                
            }
            // When the loop ends without a break, rs holds the second pass's empty result, and the
            // method returns null for it.
            if (!rs.first()) {
                return null;
            }
        }
        catch (SQLException err) {
            return null;
        }
        return rs;
        
    }    
    
    public static void findrecord_obj(Connection conn, Integer typedesc, MyTextField objtxtpro, MyTextField objtxtclf, MyLabel objlbl, String strlbl) {

        // The label is reset to strlbl at once, so it never keeps a description from an earlier
        // lookup. The label must be non-null.
        if (strlbl==null) { strlbl = ""; }
        objlbl.setText(strlbl);
        try {

            String codepro = null, codeclf = null;
            // Empty text fields count as absent, so that column is not filtered; a null field is
            // also allowed.
            if (objtxtpro!=null && !objtxtpro.getText().isEmpty()) {
                codepro = objtxtpro.getText();
            }
            if (objtxtclf!=null && !objtxtclf.getText().isEmpty()) {
                codeclf = objtxtclf.getText();
            }
            
            // With both codes absent no query runs and the label keeps strlbl. Otherwise it shows
            // Globs.STR_NODATA until a row is found, and it also keeps that text when typedesc is
            // neither null nor one of the two constants.
            if (codepro!=null || codeclf!=null) {
                // A null reference date makes findrecord compare against today's date.
                ResultSet tabscon = findrecord(conn, codepro, codeclf, null);
                objlbl.setText(Globs.STR_NODATA);
                if (tabscon!=null) {
                    if (typedesc==null) {
                        objlbl.setText(tabscon.getString(DESCPRO) + " - " + tabscon.getString(DESCCLI));
                    }
                    else if (typedesc.equals(TYPEDESC_PRO)) {
                        objlbl.setText(tabscon.getString(DESCPRO));
                    }
                    else if (typedesc.equals(TYPEDESC_CLI)) {
                        objlbl.setText(tabscon.getString(DESCCLI));
                    }
                    tabscon.close();
                }
            }
        } 
        catch (SQLException e) { 
            Globs.gest_errore(null, e, true, false);
        }
        
    }
    
    
    
    //****************************** LISTA
    public static void btnrecord_obj(final Connection conn, final String progname, 
                                final Integer typedesc, MyButton objbtn, final String reckey_1, final String reckey_2, final MyTextField objtxt_1, final MyTextField objtxt_2, final MyLabel objlbl) {  

        // Before each bind, every existing listener is removed, so calling this again for the same
        // button leaves one handler and one popup per click.
        if (objbtn==null) {
            return;
        }
        
        //rimuove precedenti ActionListener
        ActionListener[] al = objbtn.getActionListeners();
        for (int x=0; x<al.length; x++){
            objbtn.removeActionListener(al[x]);
        }
        
        //aggiunge nuovo ActionListener
        objbtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                
                // Returns when neither field is given, since the selection would have nowhere to
                // go.
                if (objtxt_1==null && objtxt_2==null) {
                    return;
                }
                
                if (objtxt_1!=null) { objtxt_1.requestFocusInWindow(); }
                if (objtxt_2!=null) { objtxt_2.requestFocusInWindow(); }
                
                // Opens the list with no code filter and a fresh ListParams; the returned map is
                // keyed by column name.
                HashMap<String, String> valoresel = lista(conn, progname, "Lista Tabella Sconti", null, null, null);
                // An empty map is treated as no selection and changes nothing. Each field is
                // filled only when it has a non-empty key naming the column to copy.
                if (valoresel.size()!=0) {
                    if (objtxt_1!=null && reckey_1!=null && !reckey_1.isEmpty()) {
                        objtxt_1.setText( valoresel.get(reckey_1) );
                    }
                    if (objtxt_2!=null && reckey_2!=null && !reckey_2.isEmpty()) {
                        objtxt_2.setText( valoresel.get(reckey_2) );
                    }
                    // Picks the description the same way as findrecord_obj: both descriptions when
                    // typedesc is null, otherwise the one for the product or the customer.
                    if (objlbl!=null) {
                        if (typedesc==null) {
                            objlbl.setText( valoresel.get(DESCPRO) + " - " + valoresel.get(DESCCLI));
                        }
                        else if (typedesc.equals(TYPEDESC_PRO)) {
                            objlbl.setText( valoresel.get(DESCPRO));
                        }
                        else if (typedesc.equals(TYPEDESC_CLI)) {
                            objlbl.setText( valoresel.get(DESCCLI));
                        }
                    }
                }
                
                
            }
        });
        
    }
    
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String codepro, String codecli, ListParams lp) {
        
        // A ListParams built for this table is created when the caller passes none; a caller's
        // instance keeps its own settings and gets the code filters appended.
        if (lp==null) {
            lp = new ListParams(Tabscon.TABLE);
        }
        if (titolo!=null) { lp.TITOLO = titolo; }
        // Single quotes are doubled, so a code holding an apostrophe stays inside the SQL string
        // literal. The conditions use the same "@AND" placeholder form as findrecord.
        if (codepro!=null) { lp.WHERE += " @AND " + CODEPRO + " = '" + codepro.replace("'", "''") + "'"; }
        if (codecli!=null) { lp.WHERE += " @AND " + CODECLI + " = '" + codecli.replace("'", "''") + "'"; }
        return Popup_Lista.showDialog(conn, progname, Tabscon.TABLE, lp); 
        
    }
    
}
