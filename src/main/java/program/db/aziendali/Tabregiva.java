/*
 * Defines the column names and the DDL for a VAT register table keyed by a single code, plus
 * lookup helpers around it. findrecord runs a SELECT and returns a scrollable result set already
 * positioned on its first row, or null. findLiqivaDiff and findrecord_obj read from that first row
 * onward and close the set themselves. btnrecord_obj wires a button to open the list popup through
 * lista, then copies the chosen code and description into a text field and label.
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

public class Tabregiva {
	
	public static int DB_TYPE = Database.DBAZI;		  // Db Type
	
	public static final String TABLE      = "tabregiva";		  // Nome tabella database
	
	/**
	 * Each column name carries the table name as a prefix; the DDL and every lookup in this class
	 * use these same constants.
	 */
	public static final String CODE       	  = TABLE+"_"+"code";
	public static final String DESCRIPT       = TABLE+"_"+"descript";
	public static final String TYPE       	  = TABLE+"_"+"type";
	public static final String VENTILAZ       = TABLE+"_"+"ventilaz";
	public static final String PROTFATT       = TABLE+"_"+"protfatt";
	public static final String PROTNCRED      = TABLE+"_"+"protncred";
	public static final String PROTPAGE       = TABLE+"_"+"protpage";
	public static final String DATEBOLL       = TABLE+"_"+"dateboll";
	public static final String PROTBOLL 	  = TABLE+"_"+"protboll";
	public static final String LIQUIDIFF     = TABLE+"_"+"liquidiff";
	public static final String CODATTIVITA	  = TABLE+"_"+"codattivita";
	public static final String REGCOMPINTRA   = TABLE+"_"+"regcompintra";
	public static final String REGCOMPREVCH   = TABLE+"_"+"regcomprevch";
	public static final String NOTE			  = TABLE+"_"+"note";

	// Tipi registri
	public static final int TYPE_VEND  = 0;  //  Tipo Registro Vendite
	/**
	 * These values are stored in the TINYINT TYPE column; findLiqivaDiff only looks at rows of
	 * type TYPE_VEND.
	 */
	public static final int TYPE_ACQU  = 1;  //  Tipo Registro Acquisti
	public static final int TYPE_CORR  = 2;  //  Tipo Registro Corrispettivi
	public static final int TYPE_RIEP  = 3;  //  Tipo Prospetto Riepilogativo
	
	public static final String CREATE_TABLE     = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
		CODE+" VARCHAR(10) COLLATE " +Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		DESCRIPT+" VARCHAR(128) DEFAULT '', "+
		TYPE+" TINYINT DEFAULT 0, "+
		VENTILAZ+" BOOL DEFAULT 0, "+
		PROTFATT+" VARCHAR(10) DEFAULT '', "+
		PROTNCRED+" VARCHAR(10) DEFAULT '', "+
		PROTPAGE+" VARCHAR(10) DEFAULT '', "+
		DATEBOLL+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		PROTBOLL+" INT DEFAULT 0, "+
		LIQUIDIFF+" BOOL DEFAULT 0, "+
		CODATTIVITA+" VARCHAR(10) DEFAULT '', "+
		REGCOMPINTRA+" VARCHAR(10) DEFAULT '', "+
		REGCOMPREVCH+" VARCHAR(10) DEFAULT '', "+
		NOTE+" VARCHAR(256) DEFAULT '', "+
		"PRIMARY KEY ("+CODE+")"+
		") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+"), "+
		" ADD INDEX "+TABLE+"_descript ("+DESCRIPT+")";
	
	// --------------
	// Apre tabella (ricerca record)
	// --------------
	
	public static ResultSet findrecord(Connection conn,String code) {
		try {
			if (conn==null || conn.isClosed()) {
				return null;
			}
			ResultSet rs = null;
			String where = "";
			// With a null code no WHERE clause is built, so every row of the table is returned;
			// findLiqivaDiff relies on this.
			if( code != null ) where += " @AND "+CODE+" = ?";
			where = where.replaceFirst("@AND","WHERE");
			where = where.replaceAll("@AND","AND");
			String query = "SELECT * FROM "+TABLE+where;
			// The scroll-insensitive type is required because first() is called on the result; a
			// forward-only set would not allow it.
			PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			int x=1;
			if( code != null ) ps.setString(x++, code);
			rs = ps.executeQuery();
			// first() leaves the cursor on row one, so callers can read columns directly without
			// calling next(); the caller closes the set.
			if (rs.first()) { 
				return rs;
			}
		} catch( SQLException err ) {
		}
		// Reached both when no row matches and after an SQLException, so null means either not
		// found or error.
		return null;
	}

	/**
	 * Ritorna il tipo di liquidazione IVA: con Iva Normale, con Iva Differita oppure ambedue
	 * @param conn
	 * @return 0 = Iva normale, 1 = Iva differita, 2 = Ambedue
	 */
	public static int findLiqivaDiff(Connection conn) {
		int ret = 0;
		boolean check_ivadiff = false;
		boolean check_ivanorm = false;
		try {
			ResultSet rs = findrecord(conn,null);
			if( rs != null ) {
				// The loop starts on the row findrecord already positioned and stops once next()
				// moves past the last row.
				while( ! rs.isAfterLast() ) {
					if( rs.getInt(TYPE) == TYPE_VEND ) {
						if( rs.getBoolean(LIQUIDIFF) ) 	check_ivadiff = true;
						else							check_ivanorm = true;
					}
					rs.next();
				}
				rs.close();
			}
			// Example: two sales registers, one with LIQUIDIFF true and one false, set both flags
			// and give 2. With no sales registers both flags stay false and ret stays 0.
			if( check_ivanorm && !check_ivadiff ) 		ret = 0;
			else if( !check_ivanorm && check_ivadiff ) 	ret = 1;
			else if( check_ivanorm && check_ivadiff ) 	ret = 2;
			return ret;
		} catch (SQLException err) {
		}
		// Reached only when an SQLException interrupts the scan.
		return 0;
	}

	/**
	 * Ricerca descrizione relativa alla Tabella partendo dal Codice
	 * @param conn
	 * @param objtxt MyTextField
	 * @param objlbl MyLabel
	 */
	public static void findrecord_obj(Connection conn,MyTextField objtxt,MyLabel objlbl,String strlbl) {
		if( strlbl == null ) {
			strlbl = "";
		}
		objlbl.setText(strlbl);
		try {
			// An empty code skips the lookup, so the label keeps strlbl.
			if( !objtxt.getText().isEmpty() ) {
				ResultSet tabregiva = Tabregiva.findrecord(conn,objtxt.getText());
				// Set before the result is checked and overwritten only when a row is found.
				objlbl.setText(Globs.STR_NODATA); // Se non trovato scrive "nessun dato"
				if (tabregiva != null) {
					objlbl.setText(tabregiva.getString(Tabregiva.DESCRIPT));
					tabregiva.close();
				}
			}
		} catch( SQLException e) {
			Globs.gest_errore(null,e,true,false);
		}
	}

	/**
	 * Ricerca descrizione relativa alla Tabella partendo dal Codice
	 * @param conn
	 * @param progname
	 * @param objbtn MyButton
	 * @param objtxt1 MyTextField
	 * @param objtxt2 MyTextField
	 * @param filter Indica se inizio o fine range di filtro (null = nessun filtro)
	 * @param objlbl MyLabel
	 */
	public static void btnrecord_obj(final Connection conn,final String progname,MyButton objbtn,final MyTextField objtxt1,final MyTextField objtxt2,final Integer filter,final MyLabel objlbl) {
		// Existing listeners are removed first, so repeated calls leave exactly one handler and a
		// click opens only one popup.
		ActionListener[] al = objbtn.getActionListeners();
		for (int x=0;x<al.length;x++) {
			objbtn.removeActionListener(al[x]);
		}
		objbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if( objtxt1 == null ) return;
				objtxt1.requestFocusInWindow();
				ListParams lp = null;
	        	// Se agganciato a dei filtri ricerca 
	        	if( objtxt1 != null && objtxt2 != null && filter != null ) {
	        		lp = new ListParams(TABLE);    // Imposta lista parametri
	        		if( objtxt2.isVisible() && ! objtxt2.getText().isEmpty() ) {
	        			// Escape degli apici e backslash prima di inserire il valore nella clausola SQL
	        			String limite = objtxt2.getText().replace("\\","\\\\").replace("'","''");
	        			if( filter.equals(0) ) {
			        		lp.WHERE =" @AND "+CODE+" <= '"+limite+"'";
	        			} else {
			        		lp.WHERE =" @AND "+CODE+" >= '"+limite+"'";
	        			}
	        		}
	        	}
				HashMap<String, String> valoresel = Tabregiva.lista(conn,progname,"Lista Codici Registri Iva",lp);
				// The selection is copied only when the map is not empty and holds a non-empty
				// code.
				if (valoresel.size() != 0 && ! valoresel.get(CODE).isEmpty() ) {
					objtxt1.setText(valoresel.get(CODE));
					objlbl.setText(valoresel.get(DESCRIPT));
				}
			}
		});
	}
	
	
	
	// ---------------
	// Lista
	// ---------------
	public static HashMap<String,String> lista(Connection conn,String progname,String titolo,ListParams lp) {
		HashMap<String, String> valoresel = null;
		// Without caller parameters a default ListParams for this table is built; a non-null title
		// always overrides its TITOLO.
		if( lp== null ) lp = new ListParams(TABLE);    // Imposta lista parametri
		if( titolo != null ) lp.TITOLO = titolo;
		valoresel = Popup_Lista.showDialog(conn,progname,TABLE,lp);
		return valoresel;
	}

}
