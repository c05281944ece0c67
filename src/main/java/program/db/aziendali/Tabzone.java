/*
 * Defines the tabzone table, keyed by code with a description and a note, and the same lookup
 * helpers as the other table classes. findrecord returns the matching row. findrecord_obj and the
 * button handler from btnrecord_obj both fill the label with the description, so typing a code and
 * picking one from the list show the same text. btnrecord_obj can limit the list to codes on one
 * side of a second field's value, and lista opens the dialog.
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

public class Tabzone {
	
	/*
	 * TABZONE: TABELLA DELLE ZONE GEOGRAFICHE
	 */
	
	public static int DB_TYPE = Database.DBAZI;
    
	public static final String TABLE = "tabzone";
    public static final String CODE = "tabzone_code";

    public static final String DESCRIPT = "tabzone_descript";
    public static final String NOTE = "tabzone_note";

    /**
     * DESCRIPT holds up to 128 characters and NOTE up to 256. Both default to the empty string,
     * while the code is NOT NULL and the primary key.
     */
    public final static String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                    CODE + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
                    DESCRIPT + " VARCHAR(128) DEFAULT '', " +
                    NOTE + " VARCHAR(256) DEFAULT '', " +
                    "PRIMARY KEY (" + CODE + ")" +
                    ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
                    
    
    /**
     * A single ALTER adds two indexes: tabzone_keys on the code and tabzone_descript on the
     * description. It requires the table from CREATE_TABLE to exist.
     */
    public final static String CREATE_INDEX = 
    			"ALTER TABLE " + TABLE + " ADD INDEX "+TABLE+"_keys (" + CODE + ")," +
    				"  ADD INDEX "+TABLE+"_descript (" + DESCRIPT + ")";
	
    
    /*
     * FUNZIONI VARIE
     */

    public static ResultSet findrecord(Connection conn, String code) {

        ResultSet rs = null;

        // Returns the first matching row with the cursor already on it, or null on a closed or
        // missing connection, no match, or any SQLException. The caller closes the ResultSet.
        try {

            if (conn == null || conn.isClosed()) {
                return null;
            }

            // With code "Z1" the marker produces " WHERE tabzone_code = ?". A null code leaves the
            // clause empty and selects every zone row.
            String where = "";
            if (code != null) {
                where += " @AND "+CODE+" = ?"; 
            }
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");
            
            String query = "SELECT * FROM " + TABLE + where;
            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            int x = 1;
            if (code != null) {
                ps.setString(x++, code); 
            }
            
            rs = ps.executeQuery();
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
         * 		- STRLBL: EVENTUALE DESCRIZIONE IN CASO DI ASSENZA DATI
		 */

    	if (strlbl == null) strlbl = "";
    	// strlbl (or "") covers an empty field, STR_NODATA covers a code with no row, and the
    	// description overwrites both when a row is found.
    	objlbl.setText(strlbl); 
    	
         try {
        	 if (! objtxt.getText().isEmpty()) { 
        		 ResultSet tabzone = Tabzone.findrecord(conn, objtxt.getText());
 		    	 objlbl.setText(Globs.STR_NODATA);
        		 if (tabzone != null) {
 		    		objlbl.setText(tabzone.getString(Tabzone.DESCRIPT));
 		    		tabzone.close();
        		 }
        	 }
         } catch (SQLException e) {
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
    	// Clearing every earlier listener keeps exactly one handler on the button however many
    	// times this is called.
    	for (int x = 0; x < al.length; x++) {
    		objbtn.removeActionListener(al[x]);
    	}
    	
		objbtn.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {

	        	if (objtxt1 == null) return;
	        	objtxt1.requestFocusInWindow();

	            // When any condition below fails, including objtxt2 being the same field as
	            // objtxt1, lp remains null and lista supplies a plain ListParams.
	            ListParams lp = null;
	            // a field given as its own bound (the destination zones) limits nothing
	    		if ((objtxt1 != null) && (objtxt2 != null) && (objtxt2 != objtxt1) && (filter != null)) {
	            	lp = new ListParams(Tabzone.TABLE);
	            	if ((objtxt2.isVisible()) && (! objtxt2.getText().isEmpty())) {
	                	// Filter 0 yields " @AND tabzone_code <= 'value'" and any other filter
	                	// yields ">=". The value is taken from objtxt2's text at click time, not
	                	// when the button is wired.
	                	if (filter.equals(0)) { 
	                		lp.WHERE = " @AND "+Tabzone.CODE+" <= '"+objtxt2.getText()+"'"; 
	                	} else { 
	                		lp.WHERE = " @AND "+Tabzone.CODE+" >= '"+objtxt2.getText()+"'"; 
	                	}
	            	}
	            }

	    		HashMap<String, String> valoresel = Tabzone.lista(conn, progname, "Lista Zone Geografiche", lp);
	        	// Only a non-empty map with a non-empty code changes the form: objtxt1 gets the
	        	// code and objlbl gets the description.
	        	if (valoresel.size() != 0) {
	        		if (! valoresel.get(Tabzone.CODE).isEmpty()) {
	        			objtxt1.setText(valoresel.get(Tabzone.CODE)); 
	        			objlbl.setText(valoresel.get(Tabzone.DESCRIPT));
	        		}
	        	}
	        }
	    });
	}

    public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {

		/*
		 * FUNZIONE PER APRIRE LA LISTA
		 */

		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}
    
}
