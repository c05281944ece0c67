/*
 * Defines the tabvent table in the company database and gives form code three ways to use it.
 * CREATE_TABLE and CREATE_INDEX build the table from the column-name constants. findrecord reads
 * one row by code, and findrecord_obj uses that row to turn a typed code into label text.
 * btnrecord_obj wires a button that opens the list dialog through lista and writes the chosen code
 * and note back into the form. The same constants name the columns in the DDL, in the SELECT and
 * in the keys read from the dialog's map.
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

public class Tabvent {
	
	/*
	 * TABVENT: TABELLA DI VENTILAZIONE IVA
	 */
	
	public static int DB_TYPE = Database.DBAZI;
    
	/**
	 * Table name used in both DDL strings, in the SELECT, and as the table passed to ListParams
	 * and Popup_Lista.showDialog.
	 */
	public static final String TABLE = "tabvent";
    public static final String CODE = "tabvent_code";
    
    /**
     * First of ten numbered CODIVAACQ columns. Each is VARCHAR(10) and defaults to the empty
     * string, so an unset slot reads back as "" rather than null unless NULL is written
     * explicitly.
     */
    public static final String CODIVAACQ_1 = "tabvent_codivaacq_1";
    public static final String CODIVAACQ_2 = "tabvent_codivaacq_2";
    public static final String CODIVAACQ_3 = "tabvent_codivaacq_3";
    public static final String CODIVAACQ_4 = "tabvent_codivaacq_4";
    public static final String CODIVAACQ_5 = "tabvent_codivaacq_5";
    public static final String CODIVAACQ_6 = "tabvent_codivaacq_6";
    public static final String CODIVAACQ_7 = "tabvent_codivaacq_7";
    public static final String CODIVAACQ_8 = "tabvent_codivaacq_8";
    public static final String CODIVAACQ_9 = "tabvent_codivaacq_9";
    public static final String CODIVAACQ_10 = "tabvent_codivaacq_10";
    
    /**
     * The ten CODIVACOR columns follow the same VARCHAR(10), empty-default pattern. No method here
     * reads them by name; callers reach them only through the SELECT * row.
     */
    public static final String CODIVACOR_1 = "tabvent_codivacor_1";
    public static final String CODIVACOR_2 = "tabvent_codivacor_2";
    public static final String CODIVACOR_3 = "tabvent_codivacor_3";
    public static final String CODIVACOR_4 = "tabvent_codivacor_4";
    public static final String CODIVACOR_5 = "tabvent_codivacor_5";
    public static final String CODIVACOR_6 = "tabvent_codivacor_6";
    public static final String CODIVACOR_7 = "tabvent_codivacor_7";
    public static final String CODIVACOR_8 = "tabvent_codivacor_8";
    public static final String CODIVACOR_9 = "tabvent_codivacor_9";
    public static final String CODIVACOR_10 = "tabvent_codivacor_10";
    
    public static final String NOTE = "tabvent_note";

    /**
     * The code column is NOT NULL and is the primary key, so each code appears at most once and
     * there is no separate id column. IF NOT EXISTS lets the statement run again on an existing
     * table without error, but it then leaves that table's columns unchanged.
     */
    public final static String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                    CODE + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
                    CODIVAACQ_1 + " VARCHAR(10) DEFAULT '', " +
                    CODIVAACQ_2 + " VARCHAR(10) DEFAULT '', " +
                    CODIVAACQ_3 + " VARCHAR(10) DEFAULT '', " +
                    CODIVAACQ_4 + " VARCHAR(10) DEFAULT '', " +
                    CODIVAACQ_5 + " VARCHAR(10) DEFAULT '', " +
                    CODIVAACQ_6 + " VARCHAR(10) DEFAULT '', " +
                    CODIVAACQ_7 + " VARCHAR(10) DEFAULT '', " +
                    CODIVAACQ_8 + " VARCHAR(10) DEFAULT '', " +
                    CODIVAACQ_9 + " VARCHAR(10) DEFAULT '', " +
                    CODIVAACQ_10 + " VARCHAR(10) DEFAULT '', " +
                    CODIVACOR_1 + " VARCHAR(10) DEFAULT '', " +
                    CODIVACOR_2 + " VARCHAR(10) DEFAULT '', " +
                    CODIVACOR_3 + " VARCHAR(10) DEFAULT '', " +
                    CODIVACOR_4 + " VARCHAR(10) DEFAULT '', " +
                    CODIVACOR_5 + " VARCHAR(10) DEFAULT '', " +
                    CODIVACOR_6 + " VARCHAR(10) DEFAULT '', " +
                    CODIVACOR_7 + " VARCHAR(10) DEFAULT '', " +
                    CODIVACOR_8 + " VARCHAR(10) DEFAULT '', " +
                    CODIVACOR_9 + " VARCHAR(10) DEFAULT '', " +
                    CODIVACOR_10 + " VARCHAR(10) DEFAULT '', " +
                    NOTE + " VARCHAR(256) DEFAULT '', " +
                    "PRIMARY KEY (" + CODE + ")" +
                    ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
                    
    
    /**
     * This is an unconditional ALTER, so it can run only after CREATE_TABLE has produced the
     * table. It adds tabvent_keys on the same column the primary key already covers.
     */
    public final static String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX "+TABLE+"_keys (" + CODE + ")";
	
    
    /*
     * FUNZIONI VARIE 
     */

    public static ResultSet findrecord(Connection conn, String code) {

        ResultSet rs = null;

        // Returns a scrollable, read-only result positioned on its first row. It returns null when
        // the connection is missing or closed, when no row matches, or on any SQLException, so
        // callers cannot tell these cases apart. The caller must close the returned ResultSet.
        try {

            if (conn == null || conn.isClosed()) {
                return null;
            }

            // The @AND marker lets conditions be appended uniformly: the first one becomes WHERE
            // and any later ones become AND. With code "V1", " @AND tabvent_code = ?" becomes "
            // WHERE tabvent_code = ?". With a null code the string stays empty and the query reads
            // every row.
            String where = "";
            if (code != null) {
                where += " @AND "+CODE+" = ?"; 
            }
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            String query = "SELECT * FROM " + TABLE + where;
            // TYPE_SCROLL_INSENSITIVE is what permits the rs.first() call below; on a forward-only
            // JDBC result set that call raises SQLException.
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // JDBC parameter indexes start at 1. x advances only when a condition was appended,
            // which keeps it in step with the placeholders in where.
            int x = 1;
            if (code != null) {
                ps.setString(x++, code); 
            }
            
            rs = ps.executeQuery();
            // first() both tests for a row and leaves the cursor on it, so callers can read
            // columns at once without calling next().
            if (rs.first()) {
                return rs;
            }

            return null;

        } catch (SQLException err) {
            return null;
        }
    }
    
    public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
    	
		/*
		 * FUNZIONE PER GESTIRE L'INSERIMENTO MANUALE DI UN CODICE IN UN CAMPO TESTO
		 * E RESTITUIRE IN UNA LABEL IL RELATIVO TESTO DESCRITTIVO.
		 * 		- OBJTXT: L'OGGETTO TEXTFIELD CHE VERRA' ESAMINATO DURANTE LA DIGITAZIONE
         * 		- OBJLBL: L'OGGETTO LABEL CHE RICEVERA' IL TESTO DESCRITTIVO
         *		- STRLBL: EVENTUALE DESCRIZIONE IN CASO DI ASSENZA DATI
		 */

    	if (strlbl == null) strlbl = "";
    	// The label is written in stages and the last write wins. An empty field shows strlbl, or
    	// "" if strlbl is null. A code that matches no row shows Globs.STR_NODATA. A match shows
    	// the row's note.
    	objlbl.setText(strlbl); 
    	
         try {
        	 if (! objtxt.getText().isEmpty()) { 
        		 ResultSet tabvent = Tabvent.findrecord(conn, objtxt.getText());
 		    	 objlbl.setText(Globs.STR_NODATA);
        		 if (tabvent != null) {
 		    		// Here the label takes NOTE, because this table has no description column. The
 		    		// ResultSet is closed as soon as the value is read.
 		    		objlbl.setText(tabvent.getString(Tabvent.NOTE));
 		    		tabvent.close();
        		 }
        	 }
         } catch (SQLException e) {
             // Only reading or closing the row can throw here, because findrecord catches its own
             // SQLExceptions and returns null.
             Globs.gest_errore(null, e, true, false);
         }
     } 
    
    
    public static void btnrecord_obj(Connection conn, String progname, MyButton objbtn, final MyTextField objtxt1, final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {

		/*
		 * FUNZIONE PER GESTIRE LA SELEZIONE TRAMITE POPUP LISTA DI UN RECORD DELLA TABELLA.
		 * 		- OBJBTN: BOTTONE DI SELEZIONE DA SETTARE
		 * 		- OBJTXT1: OGGETTO DI DESTINAZIONE
		 * 		- OBJTXT2: OGGETTO SUL QUALE EFFETTUARE UN EVENTUALE CONTROLLO
		 * 		- FILTER: TIPO DI CONTROLLO DA EFFETTUARE (MINORE:0; MAGGIORE:1) 
         * 		- OBJLBL: L'OGGETTO LABEL CHE RICEVERA' IL TESTO DESCRITTIVO
		 */
		
    	ActionListener[] al = objbtn.getActionListeners();
    	// All existing listeners are removed first, so calling this again on the same button
    	// replaces the handler. Otherwise each call would add another listener and the list would
    	// open once per listener on every click.
    	for (int x = 0; x < al.length; x++) {
    		objbtn.removeActionListener(al[x]);
    	}
    	
		objbtn.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {

	        	if (objtxt1 == null) return;
	        	objtxt1.requestFocusInWindow();

	            // lp stays null unless objtxt2 and filter are both given; in that case lista
	            // builds a default. If objtxt2 is hidden or empty, lp is created but its WHERE is
	            // never assigned.
	            ListParams lp = null;
	    		if ((objtxt1 != null) && (objtxt2 != null) && (filter != null)) {
	            	lp = new ListParams(Tabvent.TABLE);
	            	if ((objtxt2.isVisible()) && (! objtxt2.getText().isEmpty())) {
	                	// Filter 0 keeps codes up to objtxt2's value; any other value keeps codes
	                	// from it onward. For example, "M" with filter 1 gives " @AND tabvent_code
	                	// >= 'M'".
	                	if (filter.equals(0)) { 
	                		lp.WHERE = " @AND "+Tabvent.CODE+" <= '"+objtxt2.getText()+"'"; 
	                	} else { 
	                		lp.WHERE = " @AND "+Tabvent.CODE+" >= '"+objtxt2.getText()+"'"; 
	                	}
	            	}
	            }

	    		HashMap<String, String> valoresel = Tabvent.lista(conn, progname, "Lista Tabella Ventilazione Iva", lp);
	        	// A selection is applied only when the map is non-empty and its code entry is
	        	// non-empty; otherwise objtxt1 and objlbl keep their text. objlbl receives NOTE,
	        	// the same column findrecord_obj shows.
	        	if (valoresel.size() != 0) {
	        		if (! valoresel.get(Tabvent.CODE).isEmpty()) {
	        			objtxt1.setText(valoresel.get(Tabvent.CODE)); 
	        			objlbl.setText(valoresel.get(Tabvent.NOTE));
	        		}
	        	}
	        }
	    });
	}

    /**
     * Supplies a default ListParams for TABLE when lp is null and overrides its title only when
     * titolo is non-null. It then returns whatever map Popup_Lista.showDialog produces for that
     * table.
     */
    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {

		/*
		 * FUNZIONE PER APRIRE LA LISTA
		 */

		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}
    
}
