/*
 * Defines the "prodcomp" table, which holds one production component sheet per product code, and
 * provides the lookups the user interface builds on it. The column-name constants feed both the
 * CREATE TABLE text and the queries, so a column must be renamed in its constant only. findrecord
 * is the single query path: findrecord_obj calls it to turn a typed code into a description label.
 * btnrecord_obj wires a button to lista, which opens the shared list dialog and copies the chosen
 * code and description back into the form. No instance state exists; every member is static and
 * callers pass in the open connection.
 */
package program.db.aziendali;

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

/**
 * Static holder with no instances and no fields other than constants and DB_TYPE; every method
 * takes the connection from its caller.
 */
public class Prodcomp {
    
    /**
     * Holds Database.DBAZI. It is public and not final, so other code can reassign it at runtime.
     */
    public static int DB_TYPE= Database.DBAZI;
    
    public static final String TABLE="prodcomp";
    /**
     * Primary key of the table, so a lookup by this column returns at most one row.
     */
    public static final String CODEPRO="prodcomp_codepro";
    public static final String DESCRIPT="prodcomp_descript";
    public static final String DTREVIS="prodcomp_dtrevis";
    public static final String RESAPF="prodcomp_resapf";
    public static final String CATEGCOMM="prodcomp_categcomm";
    public static final String SACCCODE="prodcomp_sacccode";
    public static final String CARTCODE="prodcomp_cartcode";
    /**
     * The three column groups with suffixes 1 to 5 (CODEPROMP, PARTEANAT, CODECOMPMP) run in step;
     * slot n of one group belongs with slot n of the others, and their size is NUMMP.
     */
    public static final String CODEPROMP_1="prodcomp_codepromp_1";
    public static final String CODEPROMP_2="prodcomp_codepromp_2";
    public static final String CODEPROMP_3="prodcomp_codepromp_3";
    public static final String CODEPROMP_4="prodcomp_codepromp_4";
    public static final String CODEPROMP_5="prodcomp_codepromp_5";
    public static final String PARTEANAT_1="prodcomp_parteanat_1";
    public static final String PARTEANAT_2="prodcomp_parteanat_2";
    public static final String PARTEANAT_3="prodcomp_parteanat_3";
    public static final String PARTEANAT_4="prodcomp_parteanat_4";
    public static final String PARTEANAT_5="prodcomp_parteanat_5";
    public static final String CODECOMPMP_1="prodcomp_codecompmp_1";
    public static final String CODECOMPMP_2="prodcomp_codecompmp_2";
    public static final String CODECOMPMP_3="prodcomp_codecompmp_3";
    public static final String CODECOMPMP_4="prodcomp_codecompmp_4";
    public static final String CODECOMPMP_5="prodcomp_codecompmp_5";
    public static final String PERCSIRING="prodcomp_percsiring";
    public static final String QTAACQUA="prodcomp_qtaacqua";
    /**
     * CODEPROSAL, QTASAL and TOLSAL form sixteen parallel slots sized by NUMSAL; a code in slot 3
     * pairs with QTASAL_3 and TOLSAL_3.
     */
    public static final String CODEPROSAL_1="prodcomp_codeprosal_1";
    public static final String CODEPROSAL_2="prodcomp_codeprosal_2";
    public static final String CODEPROSAL_3="prodcomp_codeprosal_3";
    public static final String CODEPROSAL_4="prodcomp_codeprosal_4";
    public static final String CODEPROSAL_5="prodcomp_codeprosal_5";
    public static final String CODEPROSAL_6="prodcomp_codeprosal_6";
    public static final String CODEPROSAL_7="prodcomp_codeprosal_7";
    public static final String CODEPROSAL_8="prodcomp_codeprosal_8";
    public static final String CODEPROSAL_9="prodcomp_codeprosal_9";
    public static final String CODEPROSAL_10="prodcomp_codeprosal_10";
    public static final String CODEPROSAL_11="prodcomp_codeprosal_11";
    public static final String CODEPROSAL_12="prodcomp_codeprosal_12";
    public static final String CODEPROSAL_13="prodcomp_codeprosal_13";
    public static final String CODEPROSAL_14="prodcomp_codeprosal_14";
    public static final String CODEPROSAL_15="prodcomp_codeprosal_15";
    public static final String CODEPROSAL_16="prodcomp_codeprosal_16";
    public static final String QTASAL_1="prodcomp_qtasal_1";
    public static final String QTASAL_2="prodcomp_qtasal_2";
    public static final String QTASAL_3="prodcomp_qtasal_3";
    public static final String QTASAL_4="prodcomp_qtasal_4";
    public static final String QTASAL_5="prodcomp_qtasal_5";
    public static final String QTASAL_6="prodcomp_qtasal_6";
    public static final String QTASAL_7="prodcomp_qtasal_7";
    public static final String QTASAL_8="prodcomp_qtasal_8";
    public static final String QTASAL_9="prodcomp_qtasal_9";
    public static final String QTASAL_10="prodcomp_qtasal_10";
    public static final String QTASAL_11="prodcomp_qtasal_11";
    public static final String QTASAL_12="prodcomp_qtasal_12";
    public static final String QTASAL_13="prodcomp_qtasal_13";
    public static final String QTASAL_14="prodcomp_qtasal_14";
    public static final String QTASAL_15="prodcomp_qtasal_15";
    public static final String QTASAL_16="prodcomp_qtasal_16";
    public static final String TOLSAL_1="prodcomp_tolsal_1";
    public static final String TOLSAL_2="prodcomp_tolsal_2";
    public static final String TOLSAL_3="prodcomp_tolsal_3";
    public static final String TOLSAL_4="prodcomp_tolsal_4";
    public static final String TOLSAL_5="prodcomp_tolsal_5";
    public static final String TOLSAL_6="prodcomp_tolsal_6";
    public static final String TOLSAL_7="prodcomp_tolsal_7";
    public static final String TOLSAL_8="prodcomp_tolsal_8";
    public static final String TOLSAL_9="prodcomp_tolsal_9";
    public static final String TOLSAL_10="prodcomp_tolsal_10";
    public static final String TOLSAL_11="prodcomp_tolsal_11";
    public static final String TOLSAL_12="prodcomp_tolsal_12";
    public static final String TOLSAL_13="prodcomp_tolsal_13";
    public static final String TOLSAL_14="prodcomp_tolsal_14";
    public static final String TOLSAL_15="prodcomp_tolsal_15";
    public static final String TOLSAL_16="prodcomp_tolsal_16";
    /**
     * The four label kinds each have one code column here and a matching quantity column just
     * below.
     */
    public static final String CODEETICCART="prodcomp_codeeticcart";
    public static final String CODEETICPESO="prodcomp_codeeticpeso";
    public static final String CODEETICMARCHIO="prodcomp_codeeticmarchio";
    public static final String CODEETICALTRO="prodcomp_codeeticaltro";
    public static final String QTAETICCART="prodcomp_qtaeticcart";
    public static final String QTAETICPESO="prodcomp_qtaeticpeso";
    public static final String QTAETICMARCHIO="prodcomp_qtaeticmarchio";
    public static final String QTAETICALTRO="prodcomp_qtaeticaltro";
    /**
     * Ten parallel code and quantity slots sized by NUMCOMP; CODEPROCOMP_n pairs with QTACOMP_n.
     */
    public static final String CODEPROCOMP_1="prodcomp_codeprocomp_1";
    public static final String CODEPROCOMP_2="prodcomp_codeprocomp_2";
    public static final String CODEPROCOMP_3="prodcomp_codeprocomp_3";
    public static final String CODEPROCOMP_4="prodcomp_codeprocomp_4";
    public static final String CODEPROCOMP_5="prodcomp_codeprocomp_5";
    public static final String CODEPROCOMP_6="prodcomp_codeprocomp_6";
    public static final String CODEPROCOMP_7="prodcomp_codeprocomp_7";
    public static final String CODEPROCOMP_8="prodcomp_codeprocomp_8";
    public static final String CODEPROCOMP_9="prodcomp_codeprocomp_9";
    public static final String CODEPROCOMP_10="prodcomp_codeprocomp_10";
    public static final String QTACOMP_1="prodcomp_qtacomp_1";
    public static final String QTACOMP_2="prodcomp_qtacomp_2";
    public static final String QTACOMP_3="prodcomp_qtacomp_3";
    public static final String QTACOMP_4="prodcomp_qtacomp_4";
    public static final String QTACOMP_5="prodcomp_qtacomp_5";
    public static final String QTACOMP_6="prodcomp_qtacomp_6";
    public static final String QTACOMP_7="prodcomp_qtacomp_7";
    public static final String QTACOMP_8="prodcomp_qtacomp_8";
    public static final String QTACOMP_9="prodcomp_qtacomp_9";
    public static final String QTACOMP_10="prodcomp_qtacomp_10";
    public static final String NOTE="prodcomp_note";
    
    /**
     * Slot counts for the numbered column groups. They must match the highest suffix declared
     * above and in CREATE_TABLE; raising one here without new constants and columns leaves the
     * extra slots without backing columns.
     */
    public static final int NUMMP=5;
    public static final int NUMSAL=16;
    public static final int NUMCOMP=10;
    
    // database definition
    public static final String CREATE_TABLE="CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
            CODEPRO+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" NOT NULL DEFAULT '', "+
            DESCRIPT+" VARCHAR(128) DEFAULT '', "+
            DTREVIS+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
            RESAPF+" DOUBLE DEFAULT 0, "+
            
            CATEGCOMM+" VARCHAR(10) DEFAULT '', "+
            SACCCODE+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CARTCODE+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+                
            
            CODEPROMP_1+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROMP_2+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROMP_3+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROMP_4+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROMP_5+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            PARTEANAT_1+" VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" DEFAULT '', "+
            PARTEANAT_2+" VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" DEFAULT '', "+
            PARTEANAT_3+" VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" DEFAULT '', "+
            PARTEANAT_4+" VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" DEFAULT '', "+
            PARTEANAT_5+" VARCHAR(20) COLLATE "+Database.DB_COLLATE_CI+" DEFAULT '', "+ 

            CODECOMPMP_1+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODECOMPMP_2+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODECOMPMP_3+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODECOMPMP_4+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODECOMPMP_5+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            PERCSIRING+" DOUBLE DEFAULT 0, "+
            QTAACQUA+" DOUBLE DEFAULT 0, "+
            
            CODEPROSAL_1+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_2+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_3+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_4+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_5+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_6+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_7+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_8+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_9+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_10+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_11+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_12+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_13+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_14+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_15+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROSAL_16+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+

            QTASAL_1+" DOUBLE DEFAULT 0, "+
            QTASAL_2+" DOUBLE DEFAULT 0, "+
            QTASAL_3+" DOUBLE DEFAULT 0, "+
            QTASAL_4+" DOUBLE DEFAULT 0, "+
            QTASAL_5+" DOUBLE DEFAULT 0, "+
            QTASAL_6+" DOUBLE DEFAULT 0, "+
            QTASAL_7+" DOUBLE DEFAULT 0, "+
            QTASAL_8+" DOUBLE DEFAULT 0, "+
            QTASAL_9+" DOUBLE DEFAULT 0, "+
            QTASAL_10+" DOUBLE DEFAULT 0, "+
            QTASAL_11+" DOUBLE DEFAULT 0, "+
            QTASAL_12+" DOUBLE DEFAULT 0, "+
            QTASAL_13+" DOUBLE DEFAULT 0, "+
            QTASAL_14+" DOUBLE DEFAULT 0, "+
            QTASAL_15+" DOUBLE DEFAULT 0, "+
            QTASAL_16+" DOUBLE DEFAULT 0, "+

            TOLSAL_1+" DOUBLE DEFAULT 0, "+
            TOLSAL_2+" DOUBLE DEFAULT 0, "+
            TOLSAL_3+" DOUBLE DEFAULT 0, "+
            TOLSAL_4+" DOUBLE DEFAULT 0, "+
            TOLSAL_5+" DOUBLE DEFAULT 0, "+
            TOLSAL_6+" DOUBLE DEFAULT 0, "+
            TOLSAL_7+" DOUBLE DEFAULT 0, "+
            TOLSAL_8+" DOUBLE DEFAULT 0, "+
            TOLSAL_9+" DOUBLE DEFAULT 0, "+
            TOLSAL_10+" DOUBLE DEFAULT 0, "+
            TOLSAL_11+" DOUBLE DEFAULT 0, "+
            TOLSAL_12+" DOUBLE DEFAULT 0, "+
            TOLSAL_13+" DOUBLE DEFAULT 0, "+
            TOLSAL_14+" DOUBLE DEFAULT 0, "+
            TOLSAL_15+" DOUBLE DEFAULT 0, "+
            TOLSAL_16+" DOUBLE DEFAULT 0, "+
            
            CODEETICCART+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEETICPESO+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEETICMARCHIO+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEETICALTRO+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            QTAETICCART+" DOUBLE DEFAULT 0, "+
            QTAETICPESO+" DOUBLE DEFAULT 0, "+
            QTAETICMARCHIO+" DOUBLE DEFAULT 0, "+
            QTAETICALTRO+" DOUBLE DEFAULT 0, "+
            
            CODEPROCOMP_1+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROCOMP_2+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROCOMP_3+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROCOMP_4+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROCOMP_5+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROCOMP_6+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROCOMP_7+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROCOMP_8+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROCOMP_9+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            CODEPROCOMP_10+" VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+
            QTACOMP_1+" DOUBLE DEFAULT 0, "+
            QTACOMP_2+" DOUBLE DEFAULT 0, "+
            QTACOMP_3+" DOUBLE DEFAULT 0, "+
            QTACOMP_4+" DOUBLE DEFAULT 0, "+
            QTACOMP_5+" DOUBLE DEFAULT 0, "+
            QTACOMP_6+" DOUBLE DEFAULT 0, "+
            QTACOMP_7+" DOUBLE DEFAULT 0, "+
            QTACOMP_8+" DOUBLE DEFAULT 0, "+
            QTACOMP_9+" DOUBLE DEFAULT 0, "+
            QTACOMP_10+" DOUBLE DEFAULT 0, "+
            
            NOTE+" VARCHAR(256) DEFAULT '', "+
            
            "PRIMARY KEY ("+CODEPRO+")"+
            ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

    /**
     * Adds a plain index on the description column, named after the column itself, so lists
     * ordered or searched by description can use it.
     */
    public static final String CREATE_INDEX="ALTER TABLE "+TABLE+" ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";
         
    /**
     * Returns a scrollable, read-only result set already placed on its first row, or null when the
     * connection is missing or closed, nothing matches, or a SQLException occurs. With a null code
     * there is no WHERE clause and the whole table is read, positioned on its first row. The
     * caller must close the result set; that also closes the statement.
     */
    public static ResultSet findrecord(Connection conn, String code) {
        ResultSet rs=null;
        PreparedStatement ps=null;
        try {
            // A null or closed connection returns null before any statement is prepared, so there
            // is nothing to close.
            if (conn==null || conn.isClosed()) return null;
            String wh="";
            // Conditions are added with an @AND placeholder so further filters can be appended
            // uniformly; with a non-null code wh becomes " @AND prodcomp_codepro = ?".
            if (code!=null) wh+=" @AND "+CODEPRO+" = ?";
            // The first placeholder becomes WHERE and any later ones become AND, giving " WHERE
            // prodcomp_codepro = ?" for one condition.
            wh=wh.replaceFirst("@AND", "WHERE");
            wh=wh.replaceAll("@AND", "AND");
            String query="SELECT * FROM "+TABLE+wh;
            // A scroll-insensitive cursor is requested because the code below calls first(), which
            // a forward-only result set does not allow.
            ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            int ind=1;
            // The parameter index advances with each bound value, so its order must follow the
            // order the conditions were added to wh.
            if (code!=null) ps.setString(ind++, code);

            rs = ps.executeQuery();
            // first() both tests for at least one row and leaves the cursor on it, so callers can
            // read columns at once without calling next().
            if (rs.first()) {
                // The statement must outlive this method because the result set depends on it;
                // closeOnCompletion makes it close when the caller closes the result set.
                ps.closeOnCompletion();
                return rs;
            }
            // No row was found, so the statement is closed here and null is returned below.
            ps.close();
        } catch (SQLException err) {
            // Errors are swallowed after releasing the statement; the caller sees only the null
            // return, the same as for a missing record.
            try {
                if (ps!=null) ps.close();
            } catch (SQLException e) {
            }
        }    
        // Reached on an empty match and on any SQLException, so callers cannot tell the two apart.
        return null;
    }
    
    /**
     * Fills a label with the description of the code typed in a text field. The label first takes
     * strlbl, then Globs.STR_NODATA once a lookup runs, then the description when a row is found.
     * An empty field leaves strlbl showing and issues no query.
     */
    public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
        // A null default label text becomes an empty string so setText always gets a String.
        if (strlbl==null) strlbl="";
        objlbl.setText(strlbl);
        try {            
            if (!objtxt.getText().isEmpty()) {
                ResultSet prodsal=Prodcomp.findrecord(conn, objtxt.getText());
                // The not-found text is set before checking the result, so it stays visible
                // whenever findrecord returns null, including after a swallowed SQL error.
                objlbl.setText(Globs.STR_NODATA);
                // Closing the result set also closes its statement through the closeOnCompletion
                // set in findrecord.
                if (prodsal!=null) {
                    objlbl.setText(prodsal.getString(Prodcomp.DESCRIPT));
                    prodsal.close();
                }
            }
        } catch (SQLException e) {
            // Only errors raised while reading the description or closing the result set reach
            // this point, since findrecord handles its own.
            Globs.gest_errore(null, e, true, false);
        } 
    }
    
    /**
     * Attaches the lookup action to a button. objtxt1 receives the chosen code and objlbl its
     * description. objtxt2 and filter, when both present, limit the list to codes on one side of
     * the code shown in objtxt2.
     */
    public static void btnrecord_obj(Connection conn, final String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
        // Every existing listener is removed first, so calling this method again on the same
        // button replaces the action instead of opening several dialogs per click.
        ActionListener[] al=objbtn.getActionListeners();
        for (int i = 0; i < al.length; i++) {
            objbtn.removeActionListener(al[i]);
        }
        objbtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Without a target field there is nowhere to put the selection, so the click
                    // does nothing.
                    if (objtxt1==null) return;
                    objtxt1.requestFocusInWindow();
                    ListParams lp=null;
                    // A filtered ListParams is built only when both fields and the filter are
                    // given; otherwise lp stays null and lista builds a default one for the whole
                    // table.
                    if (objtxt1!=null && objtxt2!=null && filter!=null) {
                        lp=new ListParams(Prodcomp.TABLE);
                        // A hidden or empty bound field applies no filter even when filter is set.
                        if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
                            // filter 0 keeps codes up to the bound and any other value keeps codes
                            // from it onward; with objtxt2 showing "B100", filter 0 yields " @AND
                            // prodcomp_codepro <= 'B100'" and filter 1 yields the same clause with
                            // >=.
                            if (filter.equals(0)) lp.WHERE= " @AND "+Prodcomp.CODEPRO+" <= '"+objtxt2.getText()+"'";
                            else lp.WHERE= " @AND "+Prodcomp.CODEPRO+" >= '"+objtxt2.getText()+"'";
                        }
                    }
                    // The dialog result is a map keyed by column names, read below with CODEPRO
                    // and DESCRIPT.
                    HashMap<String, String> valoresel=lista(conn, progname, "Lista Tabella Schede dei Componenti di Produzione", lp);
                    // An empty map or an empty code leaves both fields unchanged.
                    if (valoresel.size()==0 || valoresel.get(Prodcomp.CODEPRO).isEmpty()) return;
                    objtxt1.setText(valoresel.get(Prodcomp.CODEPRO));
                    objlbl.setText(valoresel.get(Prodcomp.DESCRIPT));
                }
            });
    }
    
    /**
     * Opens the shared list dialog on this table and returns the map it produces.
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
                
        // A null lp is replaced with default parameters for this table, so callers can pass null
        // to list every row.
        if (lp==null) lp=new ListParams(Prodcomp.TABLE);
        // A null title keeps whatever title the parameters already carry.
        if (titolo!=null) lp.TITOLO=titolo;
        return Popup_Lista.showDialog(conn, progname, Prodcomp.TABLE, lp);
    }
}
