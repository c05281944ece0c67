/*
 * Defines the taggrp table, where each row has a code, a description, twenty numbered CODETAG
 * slots and a note. As with the other table classes, findrecord fetches a row by code and
 * findrecord_obj shows its description next to a typed code. btnrecord_obj installs a single click
 * handler that opens the list through lista, optionally bounded by a second field's value. This
 * handler always builds its own ListParams and escapes that value before placing it in the filter
 * text. A chosen code and its description are written back into the form.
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

public class Taggrp {
	
	/*
	 * TAGGRP: TABELLA DEI GRUPPI TAGLIE
	 */
	
	public static int DB_TYPE = Database.DBAZI;
    
	public static final String TABLE = "taggrp";
    public static final String CODE = "taggrp_code";

    public static final String DESCRIPT = "taggrp_descript";

    /**
     * First of twenty CODETAG columns, each VARCHAR(10) with an empty-string default. The row
     * always has all twenty slots, and an unused slot holds "".
     */
    public static final String CODETAG_1 = "taggrp_codetag_1";
    public static final String CODETAG_2 = "taggrp_codetag_2";
    public static final String CODETAG_3 = "taggrp_codetag_3";
    public static final String CODETAG_4 = "taggrp_codetag_4";
    public static final String CODETAG_5 = "taggrp_codetag_5";
    public static final String CODETAG_6 = "taggrp_codetag_6";
    public static final String CODETAG_7 = "taggrp_codetag_7";
    public static final String CODETAG_8 = "taggrp_codetag_8";
    public static final String CODETAG_9 = "taggrp_codetag_9";
    public static final String CODETAG_10 = "taggrp_codetag_10";
    public static final String CODETAG_11 = "taggrp_codetag_11";
    public static final String CODETAG_12 = "taggrp_codetag_12";
    public static final String CODETAG_13 = "taggrp_codetag_13";
    public static final String CODETAG_14 = "taggrp_codetag_14";
    public static final String CODETAG_15 = "taggrp_codetag_15";
    public static final String CODETAG_16 = "taggrp_codetag_16";
    public static final String CODETAG_17 = "taggrp_codetag_17";
    public static final String CODETAG_18 = "taggrp_codetag_18";
    public static final String CODETAG_19 = "taggrp_codetag_19";
    public static final String CODETAG_20 = "taggrp_codetag_20";
    
    public static final String NOTE = "taggrp_note";

    /**
     * The code is NOT NULL and the primary key. The description is limited to 128 characters and
     * the note to 256, and IF NOT EXISTS makes repeated runs leave an existing table untouched.
     */
    public final static String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                    CODE + " VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', " +
                    DESCRIPT + " VARCHAR(128) DEFAULT '', " +
                    CODETAG_1 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_2 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_3 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_4 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_5 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_6 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_7 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_8 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_9 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_10 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_11 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_12 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_13 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_14 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_15 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_16 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_17 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_18 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_19 + " VARCHAR(10) DEFAULT '', " +
                    CODETAG_20 + " VARCHAR(10) DEFAULT '', " +
                    NOTE + " VARCHAR(256) DEFAULT '', " +
                    "PRIMARY KEY (" + CODE + ")" +
                    ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
                    
    
    /**
     * Only the description gets a secondary index here; lookups by code use the primary key.
     */
    public final static String CREATE_INDEX = "ALTER TABLE " + TABLE + " ADD INDEX "+TABLE+"_descript (" + DESCRIPT + ")";

	
    /*
     * FUNZIONI VARIE
     */

    public static ResultSet findrecord(Connection conn, String code) {

        ResultSet rs = null;

        // Gives back the first matching row, already positioned, or null when the connection is
        // unusable, nothing matches or an SQLException occurs. Closing the result is the caller's
        // job.
        try {

            if (conn == null || conn.isClosed()) {
                return null;
            }

            // Code "G1" gives " WHERE taggrp_code = ?" once the first @AND is replaced. A null
            // code leaves where empty, so every group is returned.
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
            // first() moves the cursor onto the row that callers read directly. A false result
            // means no row matched and the method returns null.
            if ((rs != null) && (rs.first())) {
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
    	// The label moves from strlbl (or "") to STR_NODATA once a non-empty code is looked up,
    	// and then to the description if a row exists.
    	objlbl.setText(strlbl); 
    	
         try {
        	 if (! objtxt.getText().isEmpty()) { 
        		 ResultSet taggrp = Taggrp.findrecord(conn, objtxt.getText());
 		    	 objlbl.setText(Globs.STR_NODATA);
        		 if (taggrp != null) {
 		    		objlbl.setText(taggrp.getString(Taggrp.DESCRIPT));
 		    		taggrp.close();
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
    	// Removing earlier listeners before adding one means rewiring the same button never stacks
    	// handlers.
    	for (int x = 0; x < al.length; x++) {
    		objbtn.removeActionListener(al[x]);
    	}
    	
		objbtn.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {

	        	if (objtxt1 == null) return;
	        	objtxt1.requestFocusInWindow();

	            // lp is always created here, so lista's null default is never used from this
	            // button. The list receives this ListParams even when no bound is applied.
	            ListParams lp = new ListParams(Taggrp.TABLE);
	    		if ((objtxt1 != null) && (objtxt2 != null) && (filter != null)) {
	            	if ((objtxt2.isVisible()) && (! objtxt2.getText().isEmpty())) {
	            		// escape del valore digitato prima di inserirlo nel filtro SQL
	            		String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
	                	if (filter.equals(0)) { 
	                		lp.WHERE = " @AND "+Taggrp.CODE+" <= '"+limite+"'"; 
	                	} else { 
	                		lp.WHERE = " @AND "+Taggrp.CODE+" >= '"+limite+"'"; 
	                	}
	            	}
	            }

	    		HashMap<String, String> valoresel = Taggrp.lista(conn, progname, "Lista Gruppi Taglie", lp);
	        	// The form changes only when the map is non-empty and carries a non-empty code.
	        	// objlbl then shows the description, matching findrecord_obj.
	        	if (valoresel.size() != 0) {
	        		if (! valoresel.get(Taggrp.CODE).isEmpty()) {
	        			objtxt1.setText(valoresel.get(Taggrp.CODE)); 
	        			objlbl.setText(valoresel.get(Taggrp.DESCRIPT));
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
