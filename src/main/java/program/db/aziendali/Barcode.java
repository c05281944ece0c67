/*
 * Maps the barcode table, which links product codes to one or more barcodes along with usual
 * suppliers and size and colour codes. Rows are keyed by the pair of product code and barcode.
 * findrecord looks a row up by either part or by both. lista opens a selection popup that can be
 * limited to one product and widens its columns when Globs.AZICONF enables sizes and colours.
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

public class Barcode {
    
    public static int DB_TYPE = Database.DBAZI;

    public static final String TABLE = "barcode";
    public static final String CODE = "barcode_code";
    public static final String BARCODE = "barcode_barcode";
    public static final String TYPE = "barcode_type";
    public static final String FORNABIT_1 = "barcode_fornabit_1";   // Fornitore 1 abituale x lista etichette
    public static final String FORNABIT_2 = "barcode_fornabit_2";   // Fornitore 2 abituale x lista etichette
    public static final String CODETAG = "barcode_codetag";         // codice della taglia
    public static final String CODECOL = "barcode_codecol";         // codice del colore

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE +" ("
        +  CODE+ " VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" NOT NULL DEFAULT '', "
        +  BARCODE+ " VARCHAR(128) DEFAULT '', "
        +  TYPE+ " TINYINT DEFAULT 0, "
        +  FORNABIT_1+ " INT DEFAULT 0, "
        +  FORNABIT_2+ " INT DEFAULT 0, "
        +  CODETAG+ " VARCHAR(10) DEFAULT '', "
        +  CODECOL+ " VARCHAR(10) DEFAULT '', "       
        + "PRIMARY KEY ("+CODE+","+BARCODE+")"
        + ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+","+BARCODE+"), "
                                               + " ADD INDEX "+TABLE+"_code ("+CODE+"), "
                                               + " ADD INDEX "+TABLE+"_barcode ("+BARCODE+")";

    
    /**
     * Either argument may be null, which drops that condition. Both values give " WHERE
     * barcode_code = ? AND barcode_barcode = ?", and the x counter binds the parameters in that
     * same order. It returns a cursor on the first row, or null with the statement closed; the
     * caller closes a non-null result.
     */
    public static ResultSet findrecord(Connection conn, String procode, String barcode) {
        ResultSet rs = null;
        try {
            if (conn == null || conn.isClosed())
                return null;
            String where = "";
            if (procode!=null) where += " @AND "+CODE+" = ?";
            if (barcode!=null) where += " @AND "+BARCODE+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM "+TABLE+where;
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            if (procode!=null) ps.setString(x++, procode);
            if (barcode!=null) ps.setString(x++, barcode);
            rs = ps.executeQuery();
            if (rs==null || !rs.first()) {
                ps.close();
                return null;
            } else
                return rs;
        } catch (SQLException err) {
            // An SQL error is reported as null, the same result as no match.
            return null;
        }
    }

    /**
     * Visualizza la lista dei codici a barre, filtrata sul codice prodotto se indicato
     * @param conn connessione al database
     * @param progname codice del programma da visualizzare
     * @param titolo titolo della schermata
     * @param procode codice prodotto su cui filtrare
     * @param lp parametri della lista, se null vengono creati quelli di default
     * @return valori del record selezionato
     */
    
    public static HashMap<String,String> lista(Connection conn, String progname, String titolo, String procode, ListParams lp) {
        if (lp==null) lp = new ListParams(TABLE);
        // The three arrays are read by index and must stay the same length, seven entries each.
        // Two of the column names, anapro_descript and clifor_ragsoc, are not columns of this
        // table.
        if (Globs.AZICONF!=null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
            lp.LARGCOLS = new Integer[]{150, 300, 70, 100, 150, 100, 300};
            lp.NAME_COLS = new String[]{"Codice prodotto", "Descrizione", "Taglia", "Colore", "Codice a barre", "Fornitore", "Ragione sociale"};
            lp.DB_COLS = new String[]{Barcode.CODE, "anapro_descript", Barcode.CODETAG, Barcode.CODECOL, Barcode.BARCODE, Barcode.FORNABIT_1, "clifor_ragsoc"};
        }
        if (titolo!=null) lp.TITOLO = titolo;
        if (procode!=null && !procode.isEmpty()) {
            // escape degli apici e dei backslash per il letterale SQL
            lp.WHERE = " @AND barcode_code = '"+procode.replace("\\", "\\\\").replace("'", "''")+"'";
        }
        return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }
    
}
