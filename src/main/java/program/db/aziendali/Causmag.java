/*
 * Defines the causmag table: its name, its column names, integer codes for two of its columns, and
 * the statements that create the table and its indexes. It also provides lookups by code.
 * findrecord runs a parameterised SELECT and returns a scrollable result set already on its first
 * row. findrecord_obj uses findrecord to put the matching description into a label. btnrecord_obj
 * makes a button open the list popup through lista and copy the chosen code and description into a
 * text field and a label. Every method is static and takes its connection from the caller, so
 * calls share no state beyond the constants.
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
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class Causmag
{
    /**
     * Set to Database.DBAZI; unlike the table and column names, it is not final.
     */
    public static int DB_TYPE = Database.DBAZI;
    
    // Tabella e campi
    public static final String TABLE              = "causmag";
    /**
     * This is the primary key: at most 10 characters, case-insensitive collation, NOT NULL with
     * default '', so at most one row matches a given code.
     */
    public static final String CODE               = "causmag_code";
    public static final String DESCRIPT           = "causmag_descript"; 
    public static final String CODEDOC             = "causmag_codedoc";    
    public static final String TYPESOGG           = "causmag_typesogg";
    public static final String TYPEMOV            = "causmag_typemov";
    public static final String DEPOSITO           = "causmag_deposito";
    public static final String CAUSAGG            = "causmag_causagg";
    /**
     * This column and each column after it up to LOTQTAATT is a TINYINT with default 0, so a row
     * inserted without them reads 0 in every one.
     */
    public static final String ULTPREZACQ         = "causmag_ultprezacq";
    public static final String ULTPREZVEN         = "causmag_ultprezven";
    public static final String GIACINIZ           = "causmag_giaceiniz";
    public static final String GIACATT            = "causmag_giacatt";
    public static final String GIACPEZINIZ        = "causmag_giacpeziniz";
    public static final String GIACPEZATT         = "causmag_giacpezatt";
    public static final String COSTOINIZ          = "causmag_costoiniz";
    public static final String ULTDTCAR           = "causmag_ultdtcar";
    public static final String ULTDTSCAR          = "causmag_ultdtscar";
    public static final String QTAORDFOR         = "causmag_qtaordfor";
    public static final String QTAIMPCLI        = "causmag_qtaimpcli";
    public static final String QTAACQ           = "causmag_qtaacq";
    public static final String VALACQ           = "causmag_valacq";
    public static final String QTAVEN           = "causmag_qtaven";
    public static final String VALVEN           = "causmag_valven";
    public static final String QTARESIFOR       = "causmag_qtaresifor";
    public static final String VALRESIFOR       = "causmag_valresifor";
    public static final String QTARESICLI       = "causmag_qtaresicli";
    public static final String VALRESICLI       = "causmag_valresicli";
    public static final String QTAINPROD        = "causmag_qtainprod";
    public static final String VALINPROD        = "causmag_valinprod";
    public static final String QTADAPROD        = "causmag_qtadaprod";
    public static final String VALDAPROD        = "causmag_valdaprod";
    public static final String QTACALI          = "causmag_qtacali";
    public static final String VALCALI          = "causmag_valcali";
    public static final String QTAAUMEN         = "causmag_qtaaumen";
    public static final String VALAUMEN         = "causmag_valaumen";
    public static final String QTASCARTI        = "causmag_qtascarti";
    public static final String VALSCARTI        = "causmag_valscarti";
    public static final String QTAVUOTICONS     = "causmag_qtavuoticons";
    public static final String VALVUOTICONS     = "causmag_valvuoticons";
    public static final String QTAVUOTIRESI     = "causmag_qtavuotiresi";
    public static final String VALVUOTIRESI     = "causmag_valvuotiresi";
    public static final String CAUZVUOTI        = "causmag_cauzvuoti";    
    public static final String LOTQTAINIZ       = "causmag_lotqtainiz";
    public static final String LOTQTAATT        = "causmag_lotqtaatt";
    public static final String NOTE               = "causmag_note";
    
    /**
     * These are stored in the TYPESOGG TINYINT column, whose default is 0, so a row inserted
     * without that column reads as TYPESOGG_CLI.
     */
    public static final int TYPESOGG_CLI = 0;
    public static final int TYPESOGG_FOR = 1;
    public static final int TYPESOGG_NULL = 2;
    
    /**
     * These are stored in TYPEMOV, whose default is 0, so an unset column reads as TYPEMOV_NULL.
     */
    public static final int TYPEMOV_NULL = 0;
    public static final int TYPEMOV_ING  = 1;
    public static final int TYPEMOV_USC  = 2;
    
    public static final int FLAG_NULL = 0;
    public static final int FLAG_ADD = 1;
    public static final int FLAG_DEL = 2;
    public static final int FLAG_UPD = 3;
    public static final int FLAG_RESET = 4;    
    
    // Create TABLE
    public static final String CREATE_TABLE = 
     "CREATE TABLE IF NOT EXISTS " + TABLE + 
     " (" +
      CODE + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
      DESCRIPT + " VARCHAR(128) DEFAULT '', " +
      CODEDOC + " VARCHAR(10) DEFAULT '', " +
      TYPESOGG + " TINYINT DEFAULT 0, " +
      TYPEMOV + " TINYINT DEFAULT 0, " +
      DEPOSITO + " VARCHAR(10) DEFAULT '', " +
      CAUSAGG + " VARCHAR(10) DEFAULT '', " +
      ULTPREZACQ + " TINYINT DEFAULT 0, " +
      ULTPREZVEN + " TINYINT DEFAULT 0, " +
      GIACINIZ + " TINYINT DEFAULT 0, " +
      GIACATT + " TINYINT DEFAULT 0, " +
      GIACPEZINIZ + " TINYINT DEFAULT 0, " +
      GIACPEZATT + " TINYINT DEFAULT 0, " +
      COSTOINIZ + " TINYINT DEFAULT 0, " +
      ULTDTCAR + " TINYINT DEFAULT 0, " +
      ULTDTSCAR + " TINYINT DEFAULT 0, " +
      QTAORDFOR + " TINYINT DEFAULT 0, " +  
      QTAIMPCLI + " TINYINT DEFAULT 0, " +  
      QTAACQ + " TINYINT DEFAULT 0, " +
      VALACQ + " TINYINT DEFAULT 0, " +
      QTAVEN + " TINYINT DEFAULT 0, " +  
      VALVEN + " TINYINT DEFAULT 0, " +        
      QTARESIFOR + " TINYINT DEFAULT 0, " +
      VALRESIFOR + " TINYINT DEFAULT 0, " +
      QTARESICLI + " TINYINT DEFAULT 0, " +  
      VALRESICLI + " TINYINT DEFAULT 0, " +        
      QTAINPROD + " TINYINT DEFAULT 0, " +  
      VALINPROD + " TINYINT DEFAULT 0, " +  
      QTADAPROD + " TINYINT DEFAULT 0, " +  
      VALDAPROD + " TINYINT DEFAULT 0, " +        
      QTACALI + " TINYINT DEFAULT 0, " +  
      VALCALI + " TINYINT DEFAULT 0, " +  
      QTAAUMEN + " TINYINT DEFAULT 0, " +  
      VALAUMEN + " TINYINT DEFAULT 0, " +        
      QTASCARTI + " TINYINT DEFAULT 0, " +  
      VALSCARTI + " TINYINT DEFAULT 0, " +  
      QTAVUOTICONS + " TINYINT DEFAULT 0, " +  
      VALVUOTICONS + " TINYINT DEFAULT 0, " +        
      QTAVUOTIRESI + " TINYINT DEFAULT 0, " +  
      VALVUOTIRESI + " TINYINT DEFAULT 0, " +      
      CAUZVUOTI + " TINYINT DEFAULT 0, " +  
      LOTQTAINIZ + " TINYINT DEFAULT 0, " +  
      LOTQTAATT + " TINYINT DEFAULT 0, " +  
      NOTE + " VARCHAR(256) DEFAULT '', " +      
      "PRIMARY KEY (" + CODE + ")" +
     ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
    
    // Create INDEX
    public static final String CREATE_INDEX =
      "ALTER TABLE " + TABLE + 
      " ADD INDEX "+TABLE+"_keys ("+CODE+"), " +
      " ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";
    
    // 
    // Cerca Record
    // 
    public static ResultSet findrecord(Connection conn,String code)
    {
        ResultSet rs = null;
        try
        {
            if(conn == null || conn.isClosed()) return null;
            // Each condition is appended with an @AND marker; the first marker becomes WHERE and
            // any others become AND. With code "X" this gives " WHERE causmag_code = ?". With a
            // null code the clause stays empty and the query returns every row.
            String where = "";
            if(code != null) where = where + " @AND "+CODE+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query =
              "SELECT * FROM "+TABLE+
              where;            
            // A scroll-insensitive type is requested because rs.first() below needs a scrollable
            // set.
            PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            // With this set, closing the returned set also closes the statement, so the caller
            // only has to close the set.
            ps.closeOnCompletion();
            // x holds the next placeholder index, so each bind follows the order in which
            // conditions were appended.
            int x = 1;            
            if(code != null) ps.setString(x++,code);
            rs = ps.executeQuery();            
            // The returned set is already on its first row, and the caller owns it and must close
            // it. When there is no row, the set is closed and null is returned.
            if(rs.first()) return rs;
            else
            {
                rs.close();
                return null;
            }
        }
        catch(SQLException err)
        {
            // SQL errors also come back as null, so a caller cannot tell a failed query from a
            // missing code.
            return null;
        }
    }
    
    // 
    // Cerca record e visualizza la descrizione in una label
    // 
    public static void findrecord_obj(Connection conn,final MyTextField objtxt,final MyLabel objlbl,String strlbl)
    {
        if(strlbl == null) strlbl = "";
        // The label first shows strlbl (or "" if it is null). It keeps that text when the
        // connection is unusable or the field is empty.
        objlbl.setText(strlbl);
        
        try 
        {
            if(conn == null || conn.isClosed()) return;
            // Se vuoto interrompe
            if(objtxt.getText().isEmpty()) return;
            // Richiede record
            ResultSet causmag = findrecord(conn,objtxt.getText());
            objlbl.setText(Globs.STR_NODATA);
            if(causmag != null)
            {
                objlbl.setText(causmag.getString(DESCRIPT));
                causmag.close();
            }
        }
        catch(SQLException e) {
            // Errors from reading or closing the set are passed to Globs.gest_errore.
            Globs.gest_errore(null, e, true, false);
        }
    }
    
    // Richiamo del popup lista e compila i campi
    public static void btnrecord_obj(final Connection conn,final String progname,MyButton objbtn,final MyTextField objtxt1,final MyTextField objtxt2,final Integer filter,final MyLabel objlbl)
    {
        // Pulisce l'actionlistener del bottone
        java.awt.event.ActionListener[] al = objbtn.getActionListeners();
        // Every existing listener is removed first, so calling this again replaces the handler
        // instead of adding one; otherwise a single click would open several popups.
        for(int x=0;x<al.length;x++) objbtn.removeActionListener(al[x]);
        // Funzione
        objbtn.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                if(objtxt1 == null) return;
                // Non deve andare in loop
                objtxt1.requestFocusInWindow();
                // Apre il popup dei valori
                HashMap<String,String> valoresel = null;
                // Imposta evetuale limitazione
                ListParams lp = null;
                // A limit is built only when objtxt2 and filter are both given. Otherwise lp stays
                // null, and lista creates an unfiltered ListParams.
                if(objtxt1 != null && objtxt2 != null && filter != null)
                {
                    lp = new ListParams(TABLE);    
                    // If objtxt2 is hidden or empty, lp has no WHERE, so the popup lists every
                    // code.
                    if(objtxt2.isVisible() && !objtxt2.getText().isEmpty())
                    {
                        // Backslashes and single quotes are doubled before the text goes inside a
                        // quoted SQL literal. For example, A'B becomes A''B.
                        String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
                        // A filter of 0 keeps codes up to the limit (<=); any other value keeps
                        // codes from the limit upward (>=).
                        if(filter.equals(0)) lp.WHERE = " @AND "+CODE+" <= '"+limite+"'";
                        else lp.WHERE = " @AND "+CODE+" >= '"+limite+"'";
                    }
                }
                valoresel = lista(conn,progname,"Lista Causali di Magazzino",lp);
                // An empty map or an empty code means the popup was closed without a choice, so
                // both fields are left unchanged.
                if(valoresel.size() == 0 || valoresel.get(CODE).isEmpty()) return; // operazione annullata
                // Compila campi
                objtxt1.setText(valoresel.get(CODE));
                objlbl.setText(valoresel.get(DESCRIPT));
            }
        });
    }    
    
    // Richiama La lista
    public static HashMap<String,String> lista(Connection conn,String progname,String titolo,ListParams lp)
    {
        if(lp == null) lp = new ListParams(TABLE);    
        if(titolo != null) lp.TITOLO = titolo;
        // The title is overwritten only when one is passed. The list always runs on TABLE,
        // whatever the ListParams was built with.
        return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }    
}
