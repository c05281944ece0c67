/*
 * Keeps a translation table keyed by the Italian text and looks texts up in it. traduci picks the
 * column named by Globs.LANGUAGE and returns the stored translation. It falls back to the input at
 * every step where no translation can be found. traduciDB counts, for each non-Italian column, the
 * rows still without a translation and shows the counts in a message box. lista opens the
 * selection dialog on the table.
 */
package program.db.generali;

import java.awt.Component;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JOptionPane;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Traduzioni: il testo italiano (chiave) e le sue traduzioni in inglese, spagnolo, francese e tedesco.
 */
public class Lang {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "lang";     // nome tabella

    public static final String ITALIANO =         TABLE+"_italiano";
    public static final String ENGLISH =          TABLE+"_english";
    public static final String ESPANOL =          TABLE+"_espanol";
    public static final String FRANCAIS =         TABLE+"_francais";
    public static final String DEUTSCH =          TABLE+"_deutsch";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    ITALIANO + " VARCHAR(1024) COLLATE "+Database.DB_COLLATE_CS+" NOT NULL DEFAULT '', "+
                    ENGLISH + " VARCHAR(1024) DEFAULT '', "+
                    ESPANOL + " VARCHAR(1024) DEFAULT '', "+
                    FRANCAIS + " VARCHAR(1024) DEFAULT '', "+
                    DEUTSCH + " VARCHAR(1024) DEFAULT '', "+
            "PRIMARY KEY ("+ITALIANO+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    // colonne delle lingue (valori di Globs.LANGUAGE e di utenti_language) e loro nomi visibili
    public static final String[] LANGDB_ITEMS = { ITALIANO, ENGLISH, ESPANOL, FRANCAIS, DEUTSCH };
    /**
     * Must stay in the same order as LANGDB_ITEMS, because traduciDB reads both arrays with the
     * same index.
     */
    public static final String[] LANGVIS_ITEMS = { "Italiano", "English", "Espa\u00f1ol", "Fran\u00e7ais", "Deutsch" };

    /**
     * The text in the current language (Globs.LANGUAGE). The Italian text is the key; it is
     * returned as it is when the language is Italian or unknown, or when the table has no
     * translation for it.
     */
    public static String traduci(String testo) {
        if (Globs.checkNullEmpty(testo) || Globs.checkNullEmpty(Globs.LANGUAGE)) return testo;
        // Globs.LANGUAGE holds a column name and is lower-cased before it is compared with
        // LANGDB_ITEMS, so "LANG_ENGLISH" is accepted as lang_english, while any value not listed
        // returns the text unchanged.
        if (Globs.LANGUAGE.equalsIgnoreCase(ITALIANO) || !Arrays.asList(LANGDB_ITEMS).contains(Globs.LANGUAGE.toLowerCase())) return testo;
        if (Globs.DB == null || Globs.DB.CONN_DBGEN == null) return testo;

        String ret = testo;
        PreparedStatement ps = null;
        try {
            // The column name is concatenated into the query, and this line is reached only after
            // the check above has matched it against LANGDB_ITEMS; the Italian text itself goes in
            // as a parameter.
            ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT "+Globs.LANGUAGE.toLowerCase()+" FROM "+TABLE+" WHERE "+ITALIANO+" = ?");
            ps.setString(1, testo);
            ResultSet rs = ps.executeQuery();
            // A stored translation that is null or empty is ignored, so the Italian text is kept.
            if (rs.next() && !Globs.checkNullEmpty(rs.getString(1))) ret = rs.getString(1);
            rs.close();
        }
        catch (SQLException e) {
            ret = testo;
        }
        finally {
            try { if (ps != null) ps.close(); } catch (SQLException e) { e.printStackTrace(); }
        }
        return ret;
    }

    /**
     * The database translation: it needs the online translation service, which this build does
     * not reach. It reports, for each language, how many texts are still without translation.
     */
    public static void traduciDB(Component context) {
        if (Globs.DB.CONN_DBGEN == null) return;
        StringBuffer mex = new StringBuffer("Servizio di traduzione non disponibile.\n\nTesti senza traduzione:\n");
        try {
            // Starts at 1 to skip the Italian key column and count only the four translation
            // columns.
            for (int x = 1; x < LANGDB_ITEMS.length; x++) {
                // A text counts as untranslated when its column is NULL or equal to
                // Globs.DEF_STRING.
                PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT COUNT(*) FROM "+TABLE+" WHERE "+LANGDB_ITEMS[x]+" IS NULL OR "+LANGDB_ITEMS[x]+" = ?");
                ps.setString(1, Globs.DEF_STRING);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) mex.append(LANGVIS_ITEMS[x]+": "+rs.getInt(1)+"\n");
                rs.close();
                ps.close();
            }
        }
        catch (SQLException e) {
            // On a query error the message box is not shown and the partial counts are discarded.
            Globs.gest_errore(context, e, true, false);
            return;
        }
        Globs.mexbox(context, "Traduzione Database", mex.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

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
