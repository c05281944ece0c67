/*
 * Defines the tabcol table, which keeps one row of display settings per user and program: font
 * names and sizes, background, foreground and focus colours stored as six-digit hex text, border
 * colours and widths, a combo flag and a background image path. It also holds the SQL that creates
 * the table and its indexes. Every column name is built from the table name, and the lookups build
 * their SQL from these same constants. findrecord, retcol, isValid and getColFocus each run a
 * SELECT on the shared Globs.DB.CONN_DBGEN connection, filtered by whichever of user and program
 * is supplied, and each returns early when that connection is null. lista instead opens a
 * selection popup over the same table.
 */
package program.db.generali;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

/**
 * All members are static, so callers use the constants and lookups directly on the class.
 */
public class Tabcol {

	/**
	 * Holds Database.DBGEN and, unlike the other constants, is not final; the methods here query
	 * Globs.DB.CONN_DBGEN whatever its value.
	 */
	public static int DB_TYPE   			= Database.DBGEN;
	/**
	 * Prefix of every column name below, so UTENTE resolves to "tabcol_utente" and COLBG_FORM to
	 * "tabcol_colbg_form"; renaming the table renames every column too.
	 */
	public static final String TABLE 		= "tabcol";
	/**
	 * UTENTE and PROGR together form the primary key, so a user has at most one row per program;
	 * findrecord and getColFocus bind UTENTE from the logged-in user's utenti_name field.
	 */
	public static final String UTENTE 	= TABLE + "_utente";  			// Codice Utente PRIMARY
	public static final String PROGR 		= TABLE + "_progr";				// Programma  PRIMARY
	/**
	 * In CREATE_TABLE each FONTNAME column is a VARCHAR(256) defaulting to '' and each FONTSIZE
	 * column is an INT defaulting to 14.
	 */
	public static final String FONTNAME_BORDER  	= TABLE + "_fontname_border"; 	// Font Tutto
	public static final String FONTSIZE_BORDER  	= TABLE + "_fontsize_border"; 	// Size Tutto
	public static final String FONTNAME_LIST  	= TABLE + "_fontname_list"; 	// Font Liste
	public static final String FONTSIZE_LIST  	= TABLE + "_fontsize_list"; 	// Size Liste
	public static final String FONTNAME_GRID  	= TABLE + "_fontname_grid"; 	// Font Griglie
	public static final String FONTSIZE_GRID  	= TABLE + "_fontsize_grid"; 	// Size Griglie
	public static final String FONTNAME_TREE  	= TABLE + "_fontname_tree"; 	// Font Alberi
	public static final String FONTSIZE_TREE 		= TABLE + "_fontsize_tree"; 	// Size Alberi
	public static final String FONTNAME_LABEL  	= TABLE + "_fontname_label"; 	// Font Labels
	public static final String FONTSIZE_LABEL  	= TABLE + "_fontsize_label"; 	// Size Labels
	public static final String FONTNAME_FIELD  	= TABLE + "_fontname_field"; 	// Font Fields
	public static final String FONTNAME_CMB			= TABLE + "_fontname_cmb"; 		// Font Fields Combo
	public static final String FONTSIZE_FIELD  	= TABLE + "_fontsize_field"; 	// Size Fields
	public static final String FONTSIZE_CMB			= TABLE + "_fontsize_cmb"; 		// Size Fields Combo
	public static final String FONTNAME_BTN  		= TABLE + "_fontname_btn"; 		// Font BTNs
	public static final String FONTSIZE_BTN 		= TABLE + "_fontsize_btn"; 		// Size BTNs
	public static final String FONTNAME_TBAR 		= TABLE + "_fontname_tbar"; 	// Font Toolbar
	public static final String FONTSIZE_TBAR 		= TABLE + "_fontsize_tbar"; 	// Size Toolbar
	public static final String FONTNAME_TABS 		= TABLE + "_fontname_tabs"; 	// Font Tabs
	public static final String FONTSIZE_TABS 		= TABLE + "_fontsize_tabs"; 	// Size Tabs
	public static final String FONTNAME_MENU 		= TABLE + "_fontname_menu"; 	// Font Menu Items
	public static final String FONTSIZE_MENU		= TABLE + "_fontsize_menu"; 	// Size Menu Items

	// Colori Background
	public static final String COLBG_FORM 			= TABLE + "_colbg_form";  		// Colore Background Form
	/**
	 * Each colour column is a VARCHAR(6) holding six hex digits of an RGB value; most backgrounds
	 * default to FFFFFF and foregrounds to 000000, and getColFocus turns the text into a Color by
	 * prefixing 0x.
	 */
	public static final String COLBG_LIST  		= TABLE + "_colbg_list"; 		// Colore Background Liste
	public static final String COLBG_GRID  		= TABLE + "_colbg_grid"; 		// Colore Background Griglia
	public static final String COLBG_TREE  		= TABLE + "_colbg_tree"; 		// Colore Background Tree
	public static final String COLBG_LABEL 		= TABLE + "_colbg_label"; 		// Colore Background Label
	public static final String COLBG_FIELD 		= TABLE + "_colbg_field"; 		// Colore Background Fields
	public static final String COLBG_CMB 	  		= TABLE + "_colbg_cmb"; 		// Colore Background Fields Combo
	public static final String COLBG_BTN			= TABLE + "_colbg_btn";	 		// Colore Background BTNs
	public static final String COLBG_BTNTB 		= TABLE + "_colbg_btntb"; 		// Colore Background BTNs Toolbar
	public static final String COLBG_TBAR  		= TABLE + "_colbg_tbar"; 		// Colore Background Toolbar
	public static final String COLBG_TABS  		= TABLE + "_colbg_tabs";	 	// Colore Background Tabs
	public static final String COLBG_TABSEL  		= TABLE + "_colbg_tabsel";	 	// Colore Background Tab Selezionato
	public static final String COLBG_MENU 		= TABLE + "_colbg_menu";	 	// Colore Background Menu Items

	// Colori Background Field Focus
	public static final String COLBG_FIELDFOCUS 	= TABLE + "_colbg_fieldfocus";	// Background Focus
	public static final String COLBG_CMBFOCUS 	= TABLE + "_colbg_cmbfocus";		// Background Combo Focus
	public static final String COLBG_LISTFOCUS 	= TABLE + "_colbg_listfocus";		// Background List Focus
	public static final String COLBG_GRIDFOCUS 	= TABLE + "_colbg_gridfocus";		// Background Grid Focus
	public static final String COLFG_LISTFOCUS 	= TABLE + "_colfg_listfocus";		// Foreground List Focus
	public static final String COLFG_GRIDFOCUS 	= TABLE + "_colfg_gridfocus";		// Foreground Grid Focus
	/**
	 * The three grid-cell focus colours and the positive and negative value colours default to ''
	 * in CREATE_TABLE rather than to a hex value.
	 */
	public static final String COLFG_GRIDCELLFOCUS 	= TABLE + "_colfg_gridcellfocus";	// Foreground Grid Cella Focus
	public static final String COLBG_GRIDCELLFOCUS 	= TABLE + "_colbg_gridcellfocus";	// Background Grid Cella Focus
	public static final String COLBD_GRIDCELLFOCUS 	= TABLE + "_colbd_gridcellfocus";	// Border Grid Cella Focus

	// Altri Colori
	public static final String COLFG_BORDER 		= TABLE + "_colfg_border";	 	// Colore Foreground Tutto
	public static final String COLFG_LIST  		= TABLE + "_colfg_list"; 		// Colore Foreground Liste
	public static final String COLFG_GRID  		= TABLE + "_colfg_grid"; 		// Colore Foreground Griglia
	public static final String COLFG_TREE  		= TABLE + "_colfg_tree"; 		// Colore Foreground Tree
	public static final String COLFG_LABEL  		= TABLE + "_colfg_label"; 		// Colore Foreground Label
	public static final String COLFG_FIELD  		= TABLE + "_colfg_field"; 		// Colore Foreground Fields
	public static final String COLFG_CMB  		= TABLE + "_colfg_cmb"; 		// Colore Foreground Fields Combo
	public static final String COLFG_BTN			= TABLE + "_colfg_btn";	 		// Colore Foreground BTNs
	public static final String COLFG_BTNTB  		= TABLE + "_colfg_btntb"; 		// Colore Foreground BTNs Toolbar
	public static final String COLFG_TABS  		= TABLE + "_colfg_tabs";	 	// Colore Foreground Tabs
	public static final String COLFG_MENU 		= TABLE + "_colfg_menu";	 	// Colore Foreground Menu Items
	public static final String COLBG_VALPOS 		= TABLE + "_colbg_valpos";  	// Colore Background Valori Positivi
	public static final String COLFG_VALPOS 		= TABLE + "_colfg_valpos";  	// Colore Foreground Valori Positivi
	public static final String COLBG_VALNEG 		= TABLE + "_colbg_valneg";  	// Colore Background Valori Negativi
	public static final String COLFG_VALNEG 		= TABLE + "_colfg_valneg";  	// Colore Foreground Valori Negativi

	// Altri
	public static final String COLBD_BTNTXT 		= TABLE + "_colbd_btntxt";  	// Colore Bordo BTNs Text
	/**
	 * Border widths are TINYINT columns defaulting to 1, while the matching border colours default
	 * to ''.
	 */
	public static final String DIMBD_BTNTXT 		= TABLE + "_dimbd_btntxt";  	// Spessore Bordo BTNs Text
	public static final String COLBD_BTNIMG 		= TABLE + "_colbd_btnimg";  	// Colore Bordo BTNs Immagine
	public static final String DIMBD_BTNIMG 		= TABLE + "_dimbd_btnimg";  	// Spessore Bordo BTNs Immagine
	/**
	 * Stored as BOOL defaulting to 0; IMAGE_FORM below allows a path of up to 1024 characters.
	 */
	public static final String COMBO_LISTCOL 		= TABLE + "_combo_listcol";  	// Combo con lista colonne lista
	public static final String IMAGE_FORM 		= TABLE + "_image_form";  		// Immagine di Background
  	 

  	// Creazione tabella Database
  	public static final String CREATE_TABLE =
  		  "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
  		+ UTENTE 				+ " VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
  		+ PROGR  				+ " VARCHAR(15) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
  		+ FONTNAME_BORDER  	+ " VARCHAR(256) DEFAULT '', "
  		+ FONTSIZE_BORDER  	+ " INT DEFAULT 14, "
  		+ FONTNAME_LIST 		+ " VARCHAR(256) DEFAULT '', "
  		+ FONTSIZE_LIST  		+ " INT DEFAULT 14, "
  		+ FONTNAME_GRID  		+ " VARCHAR(256) DEFAULT '', "
  		+ FONTSIZE_GRID 		+ " INT DEFAULT 14, "
  		+ FONTNAME_TREE  		+ " VARCHAR(256) DEFAULT '', "
  		+ FONTSIZE_TREE 		+ " INT DEFAULT 14, "
  		+ FONTNAME_LABEL	 	+ " VARCHAR(256) DEFAULT '', "
  		+ FONTSIZE_LABEL  	+ " INT DEFAULT 14, "
  		+ FONTNAME_FIELD 		+ " VARCHAR(256) DEFAULT '', "
  		+ FONTNAME_CMB		+ " VARCHAR(256) DEFAULT '', "
  		+ FONTSIZE_FIELD  	+ " INT DEFAULT 14, "
  		+ FONTSIZE_CMB		+ " INT DEFAULT 14, "
  		+ FONTNAME_BTN  		+ " VARCHAR(256) DEFAULT '', "
  		+ FONTSIZE_BTN  		+ " INT DEFAULT 14, "
  		+ FONTNAME_TBAR  		+ " VARCHAR(256) DEFAULT '', "
  		+ FONTSIZE_TBAR 		+ " INT DEFAULT 14, "
  		+ FONTNAME_TABS  		+ " VARCHAR(256) DEFAULT '', "
  		+ FONTSIZE_TABS  		+ " INT DEFAULT 14, "
  		+ FONTNAME_MENU 		+ " VARCHAR(256) DEFAULT '', "
  		+ FONTSIZE_MENU  		+ " INT DEFAULT 14, "
  		+ COLBG_FORM  			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_LIST  			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_GRID  			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_TREE  			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_LABEL 			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_FIELD 			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_CMB	 			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_BTN 			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_BTNTB 			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_TBAR  			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_TABS  			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_TABSEL 		+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_MENU 			+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_FIELDFOCUS 	+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_CMBFOCUS 		+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_LISTFOCUS 	+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLBG_GRIDFOCUS 	+ " VARCHAR(6) DEFAULT 'FFFFFF', "
  		+ COLFG_LISTFOCUS 	+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_GRIDFOCUS 	+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLBD_GRIDCELLFOCUS+ " VARCHAR(6) DEFAULT '', "
  		+ COLBG_GRIDCELLFOCUS + " VARCHAR(6) DEFAULT '', "
  		+ COLFG_GRIDCELLFOCUS + " VARCHAR(6) DEFAULT '', "
  		+ COLFG_BORDER 		+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_LIST  			+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_GRID  			+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_TREE  			+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_LABEL 			+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_FIELD 			+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_CMB	 			+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_BTN	 			+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_BTNTB 			+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_TABS  			+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLFG_MENU 		   	+ " VARCHAR(6) DEFAULT '000000', "
  		+ COLBG_VALPOS 		+ " VARCHAR(6) DEFAULT '', "
  		+ COLFG_VALPOS 		+ " VARCHAR(6) DEFAULT '', "
  		+ COLBG_VALNEG 		+ " VARCHAR(6) DEFAULT '', "
  		+ COLFG_VALNEG 		+ " VARCHAR(6) DEFAULT '', "
  		+ COLBD_BTNTXT 		+ " VARCHAR(6) DEFAULT '', "
  		+ DIMBD_BTNTXT 		+ " TINYINT DEFAULT 1, "
  		+ COLBD_BTNIMG 		+ " VARCHAR(6) DEFAULT '', "
  		+ DIMBD_BTNIMG 		+ " TINYINT DEFAULT 1, "
  		+ COMBO_LISTCOL 		+ " BOOL DEFAULT 0, "
  		+ IMAGE_FORM	 		+ " VARCHAR(1024) DEFAULT '', "
  		+ "PRIMARY KEY (" + UTENTE + "," + PROGR + ")"
  		+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";
	
  	// Creazione Indici tabella Database
  	public static final String CREATE_INDEX =
  		  "ALTER TABLE " + TABLE + " ADD INDEX " + TABLE + "_keys (" +
  		  	UTENTE + "," + 
  		  	PROGR + ")," +
  		  " ADD INDEX " + UTENTE + " (" + UTENTE + "), " +
  		  " ADD INDEX " + PROGR + " (" + PROGR + ")";

  	/* Ricerca Record in tabcol per Applicativo (o Window Title) Utente
	 * (N.B. i dati vanno estratti "FROM tabcol ..... " per cui i campi vanno referenziati solo per il loro nome base) 
  	 */
	public static MyHashMap findrecord(String applic){
		// Without the general-database connection there is nothing to query, so null is returned,
		// the same value as on an SQL error.
		if (Globs.DB.CONN_DBGEN == null) return null; 
		MyHashMap tabcol = null;
		try {
			// Conditions are collected behind an @AND marker; the first marker then becomes WHERE
			// and the rest become AND. With a user set and applic "X", the appended text becomes "
			// WHERE tabcol_utente = ? AND tabcol_progr = ?". With neither, no WHERE is added and
			// every row is read.
			String where = Globs.DEF_STRING;
			if (Globs.UTENTE != null) where += " @AND " + UTENTE + " = ?";
			if (applic != null) where += " @AND " + PROGR + " = ?";
			where = where.replaceFirst("@AND","WHERE");
			where = where.replaceAll("@AND", "AND");
			PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT * FROM " + TABLE + where, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// x tracks the next parameter position, so values are bound in the same order as the
			// placeholders were added, and only for the conditions that were added.
			int x = 1;
			// The user is matched by the utenti_name field of Globs.UTENTE, not by an argument.
			if (Globs.UTENTE != null) ps.setString(x++, Globs.UTENTE.getString("utenti_name"));
			if (applic != null) ps.setString(x++, applic);
			// DatabaseActions.getMyHashMapFromRS converts the whole query result into the returned
			// MyHashMap.
			tabcol = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
			return tabcol;
   		} catch (SQLException e) {Globs.gest_errore(null, e, true, false);}
		return null;
	}

	
  	/* Ricerca Record in Tabcol per Utente
   	 * Ritorna un ResultSet
   	 */
	public static ResultSet retcol(String utente, String progr) {
		if (Globs.DB.CONN_DBGEN == null) return null;
		ResultSet rs = null;
		try {
			// Uses the same @AND-to-WHERE scheme as findrecord, but the user comes from the utente
			// argument; null for both arguments selects the whole table.
			String where = "";
			if (utente != null) where += " @AND " + UTENTE + " = ?";
			if (progr != null) where += " @AND " + PROGR + " = ?";
			where = where.replaceFirst("@AND","WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (utente != null) ps.setString(x++, utente);
			if (progr != null) ps.setString(x++, progr);
			rs  = ps.executeQuery();
			// first() both tests for a row and leaves the cursor on it, so callers can read
			// columns at once. The statement stays open because closing it would also close the
			// returned ResultSet. An empty result or any SQLException gives null.
			if(rs.first()) return rs;
			else return null;
		} catch(SQLException err) { return null;}
	}
	

	/**
	 * Reports whether at least one row matches, with each null argument dropping its condition;
	 * with both null it is true whenever the table holds any row, and any SQLException yields
	 * false.
	 */
	public static boolean isValid(String utente, String progr) {
		if (Globs.DB.CONN_DBGEN == null) {
			return false;
		}
		boolean ret = false;
		try {
			String where = "";
			if (utente != null) where += " @AND " + UTENTE + " = ?";
			if (progr != null) where += " @AND " + PROGR + " = ?";
			where = where.replaceFirst("@AND","WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (utente != null) ps.setString(x++, utente);
			if (progr != null) ps.setString(x++, progr);
			ResultSet rs  = ps.executeQuery();
			if (rs.first()) ret = true;
			// Closing the statement also closes its ResultSet, which is no longer needed once
			// first() has answered.
			ps.close();
		}catch(SQLException err) { ret = false;}
		return ret;
	
	}
	
  	/* Colore di Background per Affermazione Focus (dipendente da Variabile Globale)
   	 * @param progr: Programma, @param focus: true = Fields
   	 */
	public static Color getColFocus(String progr, boolean focus) {
		// Returns null rather than the default colour when there is no connection.
		if (Globs.DB.CONN_DBGEN == null) return null;
		Color col = null;
		// Fallback colours used when no row matches: green for field focus, white otherwise.
		if (focus) col = Color.green;  
		else col = Color.white;
		try {
			// Both passes run the same query and the i test holds for both, so the colour read on
			// the second pass is the one returned.
			for (int i = 0; i < 2; i++) {
				String where = "";
				if (Globs.UTENTE != null) where += " @AND " + UTENTE + " = ?";
				if (progr != null) where += " @AND " + PROGR + " = ?";
				where = where.replaceFirst("@AND","WHERE");
				where = where.replaceAll("@AND", "AND");
				String query = "SELECT * FROM " + TABLE + where;
				PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				int x = 1;
				if (Globs.UTENTE != null) ps.setString(x++, Globs.UTENTE.getString("utenti_name"));
				if (progr != null) ps.setString(x++, progr);
				ResultSet rs  = ps.executeQuery();
				if (i == 0 || i == 1) {
					if (rs.first()) { 
						// Colours are stored as hex text, so "0x" is prefixed for Color.decode;
						// for example "FFFFFF" decodes to RGB 255,255,255. focus selects the
						// field-focus column, otherwise the plain field background.
						if (focus) col = Color.decode("0x" + rs.getString(COLBG_FIELDFOCUS));
						else col = Color.decode("0x" + rs.getString(COLBG_FIELD));
					}
				}
			}
		} catch (SQLException e) {Globs.gest_errore(null, e, true, false);}
		// After an SQLException, Globs.gest_errore handles the error and whatever colour was set
		// before it is returned.
		return col;
	}
	

	public static HashMap<String,String> lista(String progname, String titolo, ListParams lp) {
		// Because titolo gets a default here, the later test always passes and the list title is
		// always overwritten.
		if (titolo == null) titolo = "Lista Colori Applicativo";
		// A new ListParams for this table is made only when the caller passes none; a supplied one
		// is changed in place.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// The dialog runs on the general-database connection, and the map it returns is passed
		// straight back.
		return Popup_Lista.showDialog(Globs.DB.CONN_DBGEN, progname, TABLE, lp);
	}

	
}
