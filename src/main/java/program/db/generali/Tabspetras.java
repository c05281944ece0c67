/*
 * Describes the tabspetras table of transport costs and opens its list dialog through lista. There
 * is one row per carrier, region and zone, each with an amount and a calculation type.
 */
package program.db.generali;

import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Spese di trasporto per vettore, regione e zona, con il tipo di calcolo dell'importo.
 */
public class Tabspetras {
    
    public static int DB_TYPE =  Database.DBGEN;

    public static final String TABLE =        "tabspetras";     // nome tabella

    public static final String CODEVETT =         TABLE+"_codevett";
    public static final String CODEREG =          TABLE+"_codereg";
    public static final String CODEZONA =         TABLE+"_codezona";
    public static final String DESCRIPT =         TABLE+"_descript";
    public static final String IMPORTO =          TABLE+"_importo";
    public static final String TYPECALC =         TABLE+"_typecalc";
    public static final String NOTE =             TABLE+"_note";

    /**
     * The key is the triple carrier, region, zone, so one carrier can have a different cost for
     * each zone of each region.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
                    CODEVETT + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    CODEREG + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    CODEZONA + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
                    DESCRIPT + " VARCHAR(128) DEFAULT '', "+
                    IMPORTO + " DOUBLE DEFAULT 0, "+
                    TYPECALC + " INT DEFAULT 0, "+
                    NOTE + " VARCHAR(1024) DEFAULT '', "+
            "PRIMARY KEY ("+CODEVETT+", "+CODEREG+", "+CODEZONA+")"+ 
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Adds an index on the calculation type, named after its column.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TYPECALC+" ("+TYPECALC+")";

    /**
     * Only a title and a default ListParams are filled in; any WHERE in lp is passed to
     * Popup_Lista as it is.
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
