/*
 * Describes the colgrp table (a code, a description, twenty code slots and a note) and offers
 * lookups on it. findrecord runs a parameterised SELECT by code, and findrecord_obj uses it to
 * fill a label from a text field. btnrecord_obj wires a button that opens the lista popup and
 * copies the chosen code and description back into the form. The column name constants are shared
 * by the SQL strings, the lookups and the keys read from the popup's result map, so a column name
 * is defined only here.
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

public class Colgrp {

	public static int DB_TYPE 				= Database.DBAZI;
	public static final String TABLE 		= "colgrp";			// TABELLA SQL GRUPPI TAGLIE
	
	public static final String	CODE		= TABLE + "_code";
	public static final String	DESCRIPT	= TABLE + "_descript";
	public static final String	CODECOL_1	= TABLE + "_codecol_1";
	public static final String	CODECOL_2	= TABLE + "_codecol_2";
	public static final String	CODECOL_3	= TABLE + "_codecol_3";
	public static final String	CODECOL_4	= TABLE + "_codecol_4";
	public static final String	CODECOL_5	= TABLE + "_codecol_5";
	public static final String	CODECOL_6	= TABLE + "_codecol_6";
	public static final String	CODECOL_7	= TABLE + "_codecol_7";
	public static final String	CODECOL_8	= TABLE + "_codecol_8";
	public static final String	CODECOL_9	= TABLE + "_codecol_9";
	public static final String	CODECOL_10	= TABLE + "_codecol_10";
	public static final String	CODECOL_11	= TABLE + "_codecol_11";
	public static final String	CODECOL_12	= TABLE + "_codecol_12";
	public static final String	CODECOL_13	= TABLE + "_codecol_13";
	public static final String	CODECOL_14	= TABLE + "_codecol_14";
	public static final String	CODECOL_15	= TABLE + "_codecol_15";
	public static final String	CODECOL_16	= TABLE + "_codecol_16";
	public static final String	CODECOL_17	= TABLE + "_codecol_17";
	public static final String	CODECOL_18	= TABLE + "_codecol_18";
	public static final String	CODECOL_19	= TABLE + "_codecol_19";
	public static final String	CODECOL_20	= TABLE + "_codecol_20";
	public static final String	NOTE		= TABLE + "_note";
	
	/**
	 * The code is the primary key with a case-insensitive collation, so two codes that differ only
	 * in letter case count as the same key; every other column defaults to an empty string when
	 * omitted.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
							CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
							
							DESCRIPT + " VARCHAR(128) DEFAULT '', " +
							
							CODECOL_1 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_2 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_3 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_4 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_5 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_6 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_7 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_8 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_9 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_10 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_11 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_12 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_13 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_14 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_15 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_16 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_17 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_18 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_19 + " VARCHAR(10) DEFAULT '', " +
							CODECOL_20 + " VARCHAR(10) DEFAULT '', " +
							
							NOTE + " VARCHAR(256) DEFAULT '', " +
							
							"PRIMARY KEY (" + CODE + ")" +
							") " + "ENGINE = " + Database.DB_ENGINE_INNODB
							+ " DEFAULT CHARSET=" + Database.DB_CHARSET
							+ " COLLATE=" + Database.DB_COLLATE_CI + ";";
	
	/**
	 * Adds a secondary index on the description, named after the column itself; it alters an
	 * existing table, so it can only run after CREATE_TABLE.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE + " " +
												"ADD INDEX " + DESCRIPT + " (" + DESCRIPT + ")";

	
	/**
	 * Returns the result set positioned on its first row, or null when the connection is null or
	 * closed, no row matches, or the query fails. A null code drops the filter, so the first row
	 * of the whole table comes back. The caller owns the returned result set and closes it after
	 * reading.
	 */
	public static ResultSet findrecord(Connection conn, String code) {
												
		ResultSet rs = null;
		
		try {

			if (conn == null || conn.isClosed())
				return null;
				
			// Each condition is prefixed by the @AND placeholder; the first one is turned into
			// WHERE and any later ones into AND, so code "A1" gives " WHERE colgrp_code = ?".
			String where = "";
			if (code != null) 
				where = where + " @AND " + CODE + " = ?";
		
			// il primo segnaposto diventa WHERE, gli altri AND
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll  ("@AND", "AND");

			String query = "SELECT * FROM " + TABLE;
			query = query + where;
				
			// A scrollable result set is requested so that first() can move the cursor onto the
			// first row before it is returned.
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			// Parameter indexes start at 1, as JDBC requires, and follow the same order as the
			// conditions appended above.
			int x = 1;
		
			if (code != null)
				ps.setString(x++, code);
				
			rs = ps.executeQuery();
				
			return (rs != null && rs.first()) ? rs : null;
			
		} catch (SQLException err) {
			return null; 
		}

	}
	
	/**
	 * Shows in objlbl the description of the group whose code is typed in objtxt. The label first
	 * gets strlbl, or an empty string when strlbl is null. With a non-empty code it switches to
	 * Globs.STR_NODATA, then to the stored description when the code exists, and the result set is
	 * closed after reading.
	 */
	public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
		
		if (strlbl == null)
			strlbl = "";
		objlbl.setText(strlbl);
		
		try {

			if (!objtxt.getText().isEmpty()) {
				ResultSet colgrp = findrecord(conn, objtxt.getText());
				objlbl.setText(Globs.STR_NODATA);
				if (colgrp != null) {
					objlbl.setText(colgrp.getString(Colgrp.DESCRIPT));
					colgrp.close();
				}
				
			}
			
		} catch (SQLException e) {
			// A read failure is passed to Globs.gest_errore, and the label keeps whichever text
			// was set last.
			Globs.gest_errore(null, e, true, false);
		}
		
	}

	/**
	 * Gestisce i pulsanti di ricerca nella lista
	 * @param conn
	 * @param progname
	 * @param objbtn		= pulsante (obj)
	 * @param objtxt1		= campo codice ricerca (txt)
	 * @param objtxt2		= campo vincolo (txt)
	 * @param filter		= filtro sul vincolo
	 * @param objlbl		= etichetta descrizione ricerca (lbl)
	 */
	public static void btnrecord_obj(	final Connection 	conn,
										final String 		progname,
										MyButton 			objbtn,
										final MyTextField 	objtxt1,	// campo codice di ricerca
										final MyTextField 	objtxt2,	// vincolo (se c'è)
										final Integer 		filter, 	// filtro (0 = minore o uguale, altro = maggiore o uguale)
										final MyLabel 		objlbl) {	// etichetta contenente la descrizione
		
	    // Existing listeners are removed first, so calling this again for the same button replaces
	    // its action instead of opening the list once per call.
	    ActionListener[] al = objbtn.getActionListeners(); 
	    for (int x = 0; x < al.length; x++)
	    	objbtn.removeActionListener(al[x]);
	     
		objbtn.addActionListener(new ActionListener() {
				
			@Override
			public void actionPerformed(ActionEvent e) {

				// Senza campo codice non c'è nulla da valorizzare
				if (objtxt1 == null) {
					return;
				}
				
				objtxt1.requestFocusInWindow(); // prendo il focus
								
				ListParams lp = new ListParams(Colgrp.TABLE);
				
				// Se c'è un campo contenente il vincolo
				// E se è stato inserito un codice di riferimento
				// Imposto il filtro "<=" o ">="
				if (objtxt1 != null && objtxt2 != null && filter != null && objtxt2.isVisible() && (!objtxt2.getText().isEmpty())) {

					// The bound is embedded as a quoted literal in the same @AND form that
					// findrecord uses, so backslashes and single quotes are doubled first: O'K
					// becomes 'O''K'.
					String vincolo = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
					if (filter.equals(0))
						lp.WHERE = " @AND " + Colgrp.CODE + " <= '" + vincolo + "'"; 
					else
						lp.WHERE = " @AND " + Colgrp.CODE + " >= '" + vincolo + "'";
				}
				
				// Opens the list popup filtered by lp; an empty map means the user picked nothing,
				// and the fields are then left untouched.
				HashMap<String,String> valoresel = lista(conn, progname, "Lista Gruppi Taglie", lp);
				
				// Nessuna selezione: si esce senza valorizzare i campi
				if (valoresel.size() == 0 || valoresel.get(Colgrp.CODE).isEmpty())
					return;
				
				// Altrimenti valorizzo i campi di riferimento:
				objtxt1.setText(valoresel.get(Colgrp.CODE));
				objlbl.setText(valoresel.get(Colgrp.DESCRIPT));
				
			}
		});
		
	}

	/**
	 * Finestra di ricerca di un elenco di gruppi taglie
	 * @param conn
	 * @param titolo = titolo della finestra di ricerca
	 * @param lp		 = parametri lista
	 * @return
	 */
	public static HashMap<String,String> lista(	Connection conn,
												String 		progname,
												String 		titolo,
												ListParams 	lp) {

		// Without parameters a default ListParams for this table is built; a null title keeps
		// whatever title lp already has.
		if (lp == null)
			lp = new ListParams(Colgrp.TABLE);
		
		if (titolo != null)
			lp.TITOLO = titolo;
		
		return Popup_Lista.showDialog(conn, progname, Colgrp.TABLE, lp);

	}

}
