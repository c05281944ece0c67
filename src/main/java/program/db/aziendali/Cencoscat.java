/*
 * Defines the cencoscat table, which holds a case-insensitive code key, a description and a note,
 * together with the statements that create it and its description index. findrecord returns the
 * row for a code as a result set already on its first row, or null. findrecord_obj shows that
 * row's description in a label. btnrecord_obj makes a button open the list popup through lista,
 * optionally limited by a second field, and copy the chosen code and description back. Every
 * member is static, and the caller supplies the connection.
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

public class Cencoscat
{
    public static int DB_TYPE = Database.DBAZI;
    
    // Tabella e campi
    public static final String TABLE              = "cencoscat";
    /**
     * Primary key of at most 10 characters with case-insensitive collation, so lookups match
     * regardless of letter case.
     */
    public static final String CODE               = "cencoscat_code";
    public static final String DESCRIPT           = "cencoscat_descript"; 
    public static final String NOTE               = "cencoscat_note";
     
    // Create TABLE
    public static final String CREATE_TABLE = 
     "CREATE TABLE IF NOT EXISTS " + TABLE + 
     " (" +
      CODE + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
      DESCRIPT + " VARCHAR(128) DEFAULT '', " +
      NOTE + " VARCHAR(256) DEFAULT '', " +      
      "PRIMARY KEY (" + CODE + ")" +
     ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
    
    // Create INDEX
    public static final String CREATE_INDEX =
      "ALTER TABLE " + TABLE + 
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
            String where = "";
            // The @AND marker becomes WHERE for the first condition. With a null code the query
            // selects the whole table.
            if(code != null) where = where + " @AND "+CODE+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query =
              "SELECT * FROM "+TABLE+
              where;
            // The set must be scrollable so that rs.first() can position it. When a row exists,
            // the caller must close the returned set.
            PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            int x = 1;      
            if(code != null) ps.setString(x++,code);
            rs = ps.executeQuery();         
            if(rs.first()) return rs;
            else return null;
        }
        catch(SQLException err)
        {
            return null;
        }
    }
    
    // 
    // Cerca record e visualizza la descrizione in una label
    // 
    public static void findrecord_obj(Connection conn,final MyTextField objtxt,final MyLabel objlbl,String strlbl)
    {
        if(strlbl == null) strlbl = "";
        // The label shows strlbl, or "" if it is null, until a lookup actually runs.
        objlbl.setText(strlbl);
        
        try 
        {
            // Se vuoto interrompe
            if(objtxt.getText().isEmpty()) return;
            // Richiede record
            ResultSet cencoscat = findrecord(conn,objtxt.getText());
            // STR_NODATA stays only if findrecord returned null; a found row replaces it with the
            // description.
            objlbl.setText(Globs.STR_NODATA);
            if(cencoscat != null)
            {
                objlbl.setText(cencoscat.getString(DESCRIPT));
                cencoscat.close();
            }
        }
        catch(SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
    }
    
    // Richiamo del popup lista e compila i campi
    public static void btnrecord_obj(final Connection conn,final String progname,MyButton objbtn,final MyTextField objtxt1,final MyTextField objtxt2,final Integer filter,final MyLabel objlbl)
    {
        // Pulisce l'actionlistener del bottone
        java.awt.event.ActionListener[] al = objbtn.getActionListeners();
        // Existing listeners are removed so that repeated setup calls leave only one handler on
        // the button.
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
                if(objtxt1 != null && objtxt2 != null && filter != null)
                {
                    lp = new ListParams(TABLE);
                    // A limit applies only when objtxt2 is visible and not empty; otherwise lp has
                    // no WHERE.
                    if(objtxt2.isVisible() && !objtxt2.getText().isEmpty())
                    {
                        // Backslashes and quotes are doubled so that the text stays inside the
                        // quoted literal. For example, x\y becomes x\\y.
                        String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
                        // A filter of 0 gives an upper bound (<=); every other value gives a lower
                        // bound (>=).
                        if(filter.equals(0)) lp.WHERE = " @AND "+CODE+" <= '"+limite+"'";
                        else lp.WHERE = " @AND "+CODE+" >= '"+limite+"'";
                    }
                }
                valoresel = lista(conn,progname,"Lista Categorie Soggetti",lp);
                // An empty result or an empty code means the user cancelled, so both fields are
                // left unchanged.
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
        // Without a ListParams from the caller, a fresh one for TABLE is created, so the list is
        // unfiltered.
        if(lp == null) lp = new ListParams(TABLE);
        if(titolo != null) lp.TITOLO = titolo;
        return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }
}
