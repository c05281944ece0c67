package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

/**
   <h1>TABDATIFATT</h1>
   Dati fatture
   <p>
   
TABLE('tabdatifatt')
  anno                                         (INTEGER 4, PRIMARY, NOT NULL, NO FIND) Anno di emissione fatture
  proginvio                                    (INTEGER 4, NO FIND) Progressivo invio
  dte_xmlfileid_1                              (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_2                              (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_3                              (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_4                              (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_5                              (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_6                              (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_7                              (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_8                              (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_9                              (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_10                             (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_11                             (INTEGER 4, NO FIND) File XML DTE
  dte_xmlfileid_12                             (INTEGER 4, NO FIND) File XML DTE
  dte_pdffileid_1                              (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_2                              (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_3                              (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_4                              (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_5                              (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_6                              (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_7                              (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_8                              (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_9                              (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_10                             (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_11                             (INTEGER 4, NO FIND) File PDF DTE
  dte_pdffileid_12                             (INTEGER 4, NO FIND) File PDF DTE
  dtr_xmlfileid_1                              (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_2                              (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_3                              (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_4                              (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_5                              (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_6                              (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_7                              (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_8                              (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_9                              (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_10                             (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_11                             (INTEGER 4, NO FIND) File XML DTR
  dtr_xmlfileid_12                             (INTEGER 4, NO FIND) File XML DTR
  dtr_pdffileid_1                              (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_2                              (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_3                              (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_4                              (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_5                              (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_6                              (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_7                              (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_8                              (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_9                              (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_10                             (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_11                             (INTEGER 4, NO FIND) File PDF DTR
  dtr_pdffileid_12                             (INTEGER 4, NO FIND) File PDF DTR
  ann_xmlfileid_1                              (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_2                              (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_3                              (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_4                              (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_5                              (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_6                              (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_7                              (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_8                              (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_9                              (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_10                             (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_11                             (INTEGER 4, NO FIND) File XML CESSIONI
  ann_xmlfileid_12                             (INTEGER 4, NO FIND) File XML CESSIONI
  ann_pdffileid_1                              (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_2                              (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_3                              (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_4                              (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_5                              (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_6                              (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_7                              (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_8                              (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_9                              (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_10                             (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_11                             (INTEGER 4, NO FIND) File PDF CESSIONI
  ann_pdffileid_12                             (INTEGER 4, NO FIND) File PDF CESSIONI
  note                                         (VARCHAR 256, NO FIND) Note varie
INDEXS:
  INDEX (tabdatifatt_anno)
ENDTABLE

 */
public class Tabdatifatt {
  
    /**
     * Database this table lives in; the table name and CREATE statements are run against it.
     */
    public static int DB_TYPE = Database.DBAZI;
    
    public static final String TABLE = "tabdatifatt";
    
    public static final String ANNO = "tabdatifatt_anno";
    public static final String PROGINVIO = "tabdatifatt_proginvio";

    public static final String DTE_XMLFILEID_1 = "tabdatifatt_dte_xmlfileid_1";
    public static final String DTE_XMLFILEID_2 = "tabdatifatt_dte_xmlfileid_2";
    public static final String DTE_XMLFILEID_3 = "tabdatifatt_dte_xmlfileid_3";
    public static final String DTE_XMLFILEID_4 = "tabdatifatt_dte_xmlfileid_4";
    public static final String DTE_XMLFILEID_5 = "tabdatifatt_dte_xmlfileid_5";
    public static final String DTE_XMLFILEID_6 = "tabdatifatt_dte_xmlfileid_6";
    public static final String DTE_XMLFILEID_7 = "tabdatifatt_dte_xmlfileid_7";
    public static final String DTE_XMLFILEID_8 = "tabdatifatt_dte_xmlfileid_8";
    public static final String DTE_XMLFILEID_9 = "tabdatifatt_dte_xmlfileid_9";
    public static final String DTE_XMLFILEID_10 = "tabdatifatt_dte_xmlfileid_10";
    public static final String DTE_XMLFILEID_11 = "tabdatifatt_dte_xmlfileid_11";
    public static final String DTE_XMLFILEID_12 = "tabdatifatt_dte_xmlfileid_12";
    
    public static final String DTE_PDFFILEID_1 = "tabdatifatt_dte_pdffileid_1";
    public static final String DTE_PDFFILEID_2 = "tabdatifatt_dte_pdffileid_2";
    public static final String DTE_PDFFILEID_3 = "tabdatifatt_dte_pdffileid_3";
    public static final String DTE_PDFFILEID_4 = "tabdatifatt_dte_pdffileid_4";
    public static final String DTE_PDFFILEID_5 = "tabdatifatt_dte_pdffileid_5";
    public static final String DTE_PDFFILEID_6 = "tabdatifatt_dte_pdffileid_6";
    public static final String DTE_PDFFILEID_7 = "tabdatifatt_dte_pdffileid_7";
    public static final String DTE_PDFFILEID_8 = "tabdatifatt_dte_pdffileid_8";
    public static final String DTE_PDFFILEID_9 = "tabdatifatt_dte_pdffileid_9";
    public static final String DTE_PDFFILEID_10 = "tabdatifatt_dte_pdffileid_10";
    public static final String DTE_PDFFILEID_11 = "tabdatifatt_dte_pdffileid_11";
    public static final String DTE_PDFFILEID_12 = "tabdatifatt_dte_pdffileid_12";

    public static final String DTR_XMLFILEID_1 = "tabdatifatt_dtr_xmlfileid_1";
    public static final String DTR_XMLFILEID_2 = "tabdatifatt_dtr_xmlfileid_2";
    public static final String DTR_XMLFILEID_3 = "tabdatifatt_dtr_xmlfileid_3";
    public static final String DTR_XMLFILEID_4 = "tabdatifatt_dtr_xmlfileid_4";
    public static final String DTR_XMLFILEID_5 = "tabdatifatt_dtr_xmlfileid_5";
    public static final String DTR_XMLFILEID_6 = "tabdatifatt_dtr_xmlfileid_6";
    public static final String DTR_XMLFILEID_7 = "tabdatifatt_dtr_xmlfileid_7";
    public static final String DTR_XMLFILEID_8 = "tabdatifatt_dtr_xmlfileid_8";
    public static final String DTR_XMLFILEID_9 = "tabdatifatt_dtr_xmlfileid_9";
    public static final String DTR_XMLFILEID_10 = "tabdatifatt_dtr_xmlfileid_10";
    public static final String DTR_XMLFILEID_11 = "tabdatifatt_dtr_xmlfileid_11";
    public static final String DTR_XMLFILEID_12 = "tabdatifatt_dtr_xmlfileid_12";
    
    public static final String DTR_PDFFILEID_1 = "tabdatifatt_dtr_pdffileid_1";
    public static final String DTR_PDFFILEID_2 = "tabdatifatt_dtr_pdffileid_2";
    public static final String DTR_PDFFILEID_3 = "tabdatifatt_dtr_pdffileid_3";
    public static final String DTR_PDFFILEID_4 = "tabdatifatt_dtr_pdffileid_4";
    public static final String DTR_PDFFILEID_5 = "tabdatifatt_dtr_pdffileid_5";
    public static final String DTR_PDFFILEID_6 = "tabdatifatt_dtr_pdffileid_6";
    public static final String DTR_PDFFILEID_7 = "tabdatifatt_dtr_pdffileid_7";
    public static final String DTR_PDFFILEID_8 = "tabdatifatt_dtr_pdffileid_8";
    public static final String DTR_PDFFILEID_9 = "tabdatifatt_dtr_pdffileid_9";
    public static final String DTR_PDFFILEID_10 = "tabdatifatt_dtr_pdffileid_10";
    public static final String DTR_PDFFILEID_11 = "tabdatifatt_dtr_pdffileid_11";
    public static final String DTR_PDFFILEID_12 = "tabdatifatt_dtr_pdffileid_12";

    public static final String ANN_XMLFILEID_1 = "tabdatifatt_ann_xmlfileid_1";
    public static final String ANN_XMLFILEID_2 = "tabdatifatt_ann_xmlfileid_2";
    public static final String ANN_XMLFILEID_3 = "tabdatifatt_ann_xmlfileid_3";
    public static final String ANN_XMLFILEID_4 = "tabdatifatt_ann_xmlfileid_4";
    public static final String ANN_XMLFILEID_5 = "tabdatifatt_ann_xmlfileid_5";
    public static final String ANN_XMLFILEID_6 = "tabdatifatt_ann_xmlfileid_6";
    public static final String ANN_XMLFILEID_7 = "tabdatifatt_ann_xmlfileid_7";
    public static final String ANN_XMLFILEID_8 = "tabdatifatt_ann_xmlfileid_8";
    public static final String ANN_XMLFILEID_9 = "tabdatifatt_ann_xmlfileid_9";
    public static final String ANN_XMLFILEID_10 = "tabdatifatt_ann_xmlfileid_10";
    public static final String ANN_XMLFILEID_11 = "tabdatifatt_ann_xmlfileid_11";
    public static final String ANN_XMLFILEID_12 = "tabdatifatt_ann_xmlfileid_12";
    
    public static final String ANN_PDFFILEID_1 = "tabdatifatt_ann_pdffileid_1";
    public static final String ANN_PDFFILEID_2 = "tabdatifatt_ann_pdffileid_2";
    public static final String ANN_PDFFILEID_3 = "tabdatifatt_ann_pdffileid_3";
    public static final String ANN_PDFFILEID_4 = "tabdatifatt_ann_pdffileid_4";
    public static final String ANN_PDFFILEID_5 = "tabdatifatt_ann_pdffileid_5";
    public static final String ANN_PDFFILEID_6 = "tabdatifatt_ann_pdffileid_6";
    public static final String ANN_PDFFILEID_7 = "tabdatifatt_ann_pdffileid_7";
    public static final String ANN_PDFFILEID_8 = "tabdatifatt_ann_pdffileid_8";
    public static final String ANN_PDFFILEID_9 = "tabdatifatt_ann_pdffileid_9";
    public static final String ANN_PDFFILEID_10 = "tabdatifatt_ann_pdffileid_10";
    public static final String ANN_PDFFILEID_11 = "tabdatifatt_ann_pdffileid_11";
    public static final String ANN_PDFFILEID_12 = "tabdatifatt_ann_pdffileid_12";
    
    public static final String NOTE = "tabdatifatt_note";

    /**
     * Highest value the send progressive is meant to reach. Nothing in this class reads or checks
     * it.
     */
    public static final int PROGINVIO_LIMIT = 999;
    
    /**
     * One row per year keyed on anno. Each of the three groups (dte, dtr, ann) has twelve numbered
     * XML slots and twelve numbered PDF slots. All default to 0, so 0 marks an empty slot. Adding
     * a slot means adding the constant, the column here and the line in the class comment.
     */
    public static final String CREATE_TABLE = 
    "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
    ANNO+" INT NOT NULL DEFAULT 0,"+
    " "+PROGINVIO+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_1+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_2+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_3+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_4+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_5+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_6+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_7+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_8+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_9+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_10+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_11+" INT DEFAULT 0,"+
    " "+DTE_XMLFILEID_12+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_1+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_2+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_3+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_4+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_5+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_6+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_7+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_8+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_9+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_10+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_11+" INT DEFAULT 0,"+
    " "+DTE_PDFFILEID_12+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_1+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_2+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_3+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_4+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_5+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_6+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_7+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_8+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_9+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_10+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_11+" INT DEFAULT 0,"+
    " "+DTR_XMLFILEID_12+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_1+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_2+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_3+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_4+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_5+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_6+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_7+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_8+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_9+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_10+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_11+" INT DEFAULT 0,"+
    " "+DTR_PDFFILEID_12+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_1+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_2+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_3+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_4+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_5+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_6+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_7+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_8+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_9+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_10+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_11+" INT DEFAULT 0,"+
    " "+ANN_XMLFILEID_12+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_1+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_2+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_3+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_4+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_5+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_6+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_7+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_8+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_9+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_10+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_11+" INT DEFAULT 0,"+
    " "+ANN_PDFFILEID_12+" INT DEFAULT 0,"+
    " "+NOTE+" VARCHAR(256) DEFAULT '',"+
    " PRIMARY KEY ("+ANNO+")"+
    ") ENGINE = "+Database.DB_ENGINE_INNODB+
    " DEFAULT CHARSET="+Database.DB_CHARSET+
    " COLLATE="+Database.DB_COLLATE_CI+";";

    public static final String CREATE_INDEX = 
    "ALTER TABLE "+TABLE+
    " ADD INDEX "+TABLE+"_keys ("+ANNO+")";


    /**
     * Returns the row for the given year, creating it first if it does not exist yet. A null year
     * or Globs.DEF_INT gives null and touches nothing, as does a null or closed connection. On
     * SQLException the error is reported through Globs.gest_errore and null is returned.
     */
    public static MyHashMap findrecord(Component context, Connection conn, String progname, 
              Integer anno) {
      if (anno == null) return null;
      if (anno.equals(Globs.DEF_INT)) return null;
      DatabaseActions tab = null;
      MyHashMap row = null;
      try {
        if (conn == null || conn.isClosed()) return null;
        // The flag arguments are passed through to DatabaseActions unchanged; the same values are
        // used for the insert below.
        tab = new DatabaseActions(context, conn, TABLE, progname, true, false, true);
        tab.where.put(ANNO, anno);
        row = DatabaseActions.getMyHashMapFromRS(tab.select());
        // No row for this year yet: insert one holding only the year. Every other column takes its
        // DEFAULT from CREATE_TABLE, so proginvio and all file ids start at 0 and note starts
        // empty.
        if (row == null) { // insert
          tab = new DatabaseActions(context, conn, TABLE, progname, true, false, true);
          tab.values.put(ANNO, anno);
          // The where is set as well as the values so the same object can re-read the row just
          // written.
          tab.where.put(ANNO, anno);
          boolean ret = tab.insert(Globs.DB_ALL);
          if (ret) 
            row = DatabaseActions.getMyHashMapFromRS(tab.select());
        }
        return row;
     } catch (SQLException err) {Globs.gest_errore(context, err, true, false);}
     return null;
    }

    /**
     * Opens the selection popup for this table and returns the chosen row as column-to-value
     * strings. A null lp gets default parameters for this table. A null title keeps whatever title
     * lp already has.
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String parTitolo, ListParams lp) {      
      if (lp == null) lp = new ListParams(TABLE);
      if (parTitolo != null) lp.TITOLO = parTitolo;
      return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }

}
