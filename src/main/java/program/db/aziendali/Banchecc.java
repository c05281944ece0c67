/*
 * Maps the banchecc table of company current accounts and ties it to Swing fields. Besides bank
 * identifiers, each row stores a three-level accounting code (CONTABIL_MM, CC, SS), a state and an
 * account type. findrecord returns a cursor on the first match and closes its statement when there
 * is nothing to return. findrecord_obj shows a code's description in a label. btnrecord_obj wires
 * a button to lista, which always restricts the popup to accounts whose state is STATO_APERTO.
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

public class Banchecc {

    public static int DB_TYPE = Database.DBAZI;

    public static final String TABLE = "banchecc";        
    public static final String CODE = "banchecc_code";
    public static final String DESCRIPT = "banchecc_descript";
    public static final String NUMCONTO = "banchecc_numconto";
    /**
     * The three CONTABIL columns together form one account code. The first two are TINYINT and the
     * third is INT, so these parts cannot exceed those column ranges.
     */
    public static final String CONTABIL_MM = "banchecc_contabil_mm";    //Conto contabile Mastro Mastro
    public static final String CONTABIL_CC = "banchecc_contabil_cc";    //Conto contabile Conto Conto
    public static final String CONTABIL_SS = "banchecc_contabil_ss";    //Conto contabile Sotto Conto
    /**
     * Stored as DOUBLE with a default of 0.
     */
    public static final String ESPMAX = "banchecc_espmax";              //Spesa Max una tantum (bonifici)
    public static final String STATO = "banchecc_stato";
    public static final String TIPOCC = "banchecc_tipocc";
    public static final String ABI = "banchecc_abi";
    public static final String CAB = "banchecc_cab";
    public static final String CODSIA = "banchecc_codsia";
    public static final String CODCUC = "banchecc_codcuc";
    public static final String CONTOORDIN = "banchecc_contordin";       //x bonifici modello 58
    public static final String FIRMAEMITT = "banchecc_firmaemitt";      //x bonifici modello 58
    public static final String NUMAUTORIZ = "banchecc_numautoriz";      //numero autorizzazione rilascio assegni
    public static final String DATAUTORIZ = "banchecc_datautoriz";      //data autorizzazione rilascio assegni
    public static final String IBAN = "banchecc_iban";
    public static final String BIC = "banchecc_bic";
    public static final String NOTE = "banchecc_note";
    
    /**
     * STATO holds one of these two values in a TINYINT column. lista filters on STATO_APERTO, so
     * accounts set to STATO_CHIUSO never appear in the selection popup.
     */
    public static final int STATO_APERTO = 0;
    public static final int STATO_CHIUSO = 1;
    
    //TIPOCC = tipo di conto corrente
    public static final int TIPOCC_ORDINARIO = 0;
    /**
     * The TIPOCC values run from 0 to 5, and rows created without an explicit type default to 0,
     * which is TIPOCC_ORDINARIO.
     */
    public static final int TIPOCC_SBF = 1;
    public static final int TIPOCC_SCOEFF = 2;
    public static final int TIPOCC_ANTIC = 3;
    public static final int TIPOCC_TRANS = 4;
    public static final int TIPOCC_GENERICO = 5;
    
    /**
     * As with the other code tables, the key column is case-insensitive. The DATE column defaults
     * to Globs.DEF_DATE instead of NULL.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE +" ("
        +  CODE+ " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "
        +  DESCRIPT+ " VARCHAR(128) DEFAULT '', "
        +  NUMCONTO+ " VARCHAR(40) DEFAULT '', "
        +  CONTABIL_MM+ " TINYINT DEFAULT 0, "
        +  CONTABIL_CC+ " TINYINT DEFAULT 0, "
        +  CONTABIL_SS+ " INT DEFAULT 0, "
        +  ESPMAX+ " DOUBLE DEFAULT 0, "
        +  STATO+ " TINYINT DEFAULT 0, "
        +  TIPOCC+ " TINYINT DEFAULT 0, "
        +  ABI+ " VARCHAR(10) DEFAULT '', "
        +  CAB+ " VARCHAR(10) DEFAULT '', "
        +  CODSIA+ " VARCHAR(30) DEFAULT '', "
        +  CODCUC+ " VARCHAR(40) DEFAULT '', "
        +  CONTOORDIN+ " VARCHAR(30) DEFAULT '', "
        +  FIRMAEMITT+ " VARCHAR(50) DEFAULT '', "
        +  NUMAUTORIZ+ " VARCHAR(10) DEFAULT '', "
        +  DATAUTORIZ+ " DATE DEFAULT '"+Globs.DEF_DATE+"', "
        +  IBAN+ " VARCHAR(40) DEFAULT '', "
        +  BIC+ " VARCHAR(20) DEFAULT '', "
        +  NOTE+ " VARCHAR(128) DEFAULT '', "
        + "PRIMARY KEY ("+CODE+")"
        + ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * One ALTER adds all the indexes at once, so re-running it on a table that already has them
     * fails on the duplicate names.
     */
    public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+"), "
                                               + " ADD INDEX "+TABLE+"_descript ("+DESCRIPT+"), "
                                               + " ADD INDEX "+TABLE+"_abi ("+ABI+"), "
                                               + " ADD INDEX "+TABLE+"_cab ("+CAB+"), "
                                               + " ADD INDEX "+TABLE+"_iban ("+IBAN+"), "
                                               + " ADD INDEX "+TABLE+"_bic ("+IBAN+")";

    
    /**
     * Same contract as the other lookups: it returns a cursor on the first row, or null for an
     * unusable connection, for no match, or for an error. In the null cases the statement is
     * closed here. Otherwise it stays open behind the returned cursor, and the caller must close
     * that cursor.
     */
    public static ResultSet findrecord(Connection conn, String code) {
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            if (conn == null || conn.isClosed())
                return null;
            String where = "";
            // The first @AND becomes WHERE. A null code produces no clause and returns the first
            // row of the whole table.
            if (code!=null) where += " @AND "+CODE+" = ?";
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            String query = "SELECT * FROM "+TABLE+where;
            ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int x=1;
            if (code!=null) ps.setString(x++, code);
            rs = ps.executeQuery();
            if (rs.first())
                return rs;
            else {
                ps.close();
                return null;
            }
        } catch (SQLException err) {
            // The close is wrapped in its own try so a failure while closing does not hide the
            // null return.
            try { if (ps != null) ps.close(); } catch (SQLException e) { }
            return null;
        }
    }

    public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
        if (strlbl==null) strlbl = "";
        // The label is reset to the default text up front, so it never shows a stale description
        // when the lookup is skipped.
        objlbl.setText(strlbl);
        try {
            if (conn == null || conn.isClosed()) 
                return;
            if (!objtxt.getText().isEmpty()) {
                ResultSet banchecc = findrecord(conn, objtxt.getText());
                objlbl.setText(Globs.STR_NODATA);
                if (banchecc != null) {
                    objlbl.setText(banchecc.getString(DESCRIPT));
                    // The cursor is closed once the description has been read, because findrecord
                    // hands ownership to the caller.
                    banchecc.close();
                }
            }
        } catch (SQLException e) {
            Globs.gest_errore(null, e, true, false);
        }
    }
    
    public static void btnrecord_obj(Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {

        // Clearing the old listeners keeps exactly one handler on the button, even when the method
        // is called again for the same button.
        ActionListener[] al = objbtn.getActionListeners();
        for (int x = 0; x < al.length; x++) {
            objbtn.removeActionListener(al[x]);
        }

        objbtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (objtxt1==null) return;
                objtxt1.requestFocusInWindow();
                ListParams lp = null;
                // Without a filter value or a second field, lp stays null and lista builds the
                // default parameters.
                if (objtxt1!=null && objtxt2!=null && filter!=null) {
                    lp = new ListParams(TABLE);
                    // With filter 0 the second field's code is an upper bound; with any other
                    // value it is a lower bound. For example, filter 1 and "C10" list codes >=
                    // 'C10'.
                    if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
                        // Quotes and backslashes are doubled because the code is placed inside a
                        // quoted SQL literal.
                        String code2 = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
                        if (filter.equals(0)) {
                            lp.WHERE = " @AND "+CODE+" <= '"+code2+"'";
                        }
                        else {
                            lp.WHERE = " @AND "+CODE+" >= '"+code2+"'";
                        }
                    }
                }
                HashMap<String, String> valoresel = lista(conn, progname, "Lista Banche d'appoggio", lp);
                // An empty map or an empty code counts as no selection, so the fields are left
                // unchanged.
                if (valoresel.size()==0 || valoresel.get(CODE).isEmpty()) return;
                objtxt1.setText(valoresel.get(CODE));
                objlbl.setText(valoresel.get(DESCRIPT));
            }
        });
    }
    
    
    /**
     * Visualizza la lista dei conti correnti aperti
     * @param conn connessione al database
     * @param progname codice del programma da visualizzare
     * @param titolo titolo della schermata
     * @param lp parametri della lista, se null vengono creati quelli di default
     * @return valori del record selezionato
     */
    public static HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp) {
        if (lp==null) lp = new ListParams(TABLE);
        if (titolo!=null) lp.TITOLO = titolo;
        //abilito il filtro solo sui conti non chiusi
        lp.WHERE = (lp.WHERE==null ? "" : lp.WHERE) + " @AND "+STATO+" = "+STATO_APERTO;
        return Popup_Lista.showDialog(conn, progname, TABLE, lp);
    }
    
    
}
