/*
 * Defines the schema of the cespanagr table, whose rows are keyed by the triple of fiscal group,
 * cespite and dotazione codes, and provides lookups over it for the forms. findrecord runs a
 * parameterized SELECT on whichever key parts are non-null and returns a result set already
 * positioned on the first row. findrecord_obj reads the key from text fields, calls findrecord and
 * writes the cespite or dotazione description into a label or field. btnrecord_obj wires a button
 * to the popup list built by lista; its WHERE fragments use the @AND marker, and the chosen row
 * fills the code field and description.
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

/**
 * Column names carry the table prefix, and the same strings are used as keys when reading the map
 * returned by lista.
 */
public class Cespanagr {
	public static int DB_TYPE						= Database.DBAZI;       // elemento del database
	public static final String TABLE 				= "cespanagr";
	public static final String CODECATFISC			= "cespanagr_codecatfisc";
	public static final String CODECESPITE			= "cespanagr_codecespite";
	public static final String CODEDOTAZ			= "cespanagr_codedotaz";
	public static final String DESCCESPITE 			= "cespanagr_desccespite";
	public static final String DESCDOTAZ 			= "cespanagr_descdotaz";
	public static final String CODESEDE 			= "cespanagr_codesede";
	public static final String TABCENTRICOSTO 		= "cespanagr_tabcentricosto";
	public static final String MATRICOLA 			= "cespanagr_matricola";
	public static final String TYPECESPITE 			= "cespanagr_typecespite";
	public static final String ACQREGDATE			= "cespanagr_acqregdate";
	public static final String ACQREGNUM			= "cespanagr_acqregnum";
	public static final String ACQFATTDT 			= "cespanagr_acqfattdt";
	public static final String ACQFATTNUM 			= "cespanagr_acqfattnum";
	public static final String COSTOSTORICO 		= "cespanagr_costostorico";
	public static final String DTFINEAMMANT 		= "cespanagr_dtfineammant";
	public static final String USATO		 		= "cespanagr_usato";
	public static final String LEASING		 		= "cespanagr_leasing";
	public static final String PROMISCUO		 	= "cespanagr_promiscuo";
	public static final String ESCLSTAREG			= "cespanagr_esclstareg";
	public static final String PERCINDETR			= "cespanagr_percindetr";
	public static final String CONTRASSIST			= "cespanagr_contrassist";
	public static final String PERIODOAMM			= "cespanagr_periodoamm";
	public static final String ALTCATFISC			= "cespanagr_altcatfisc";
	public static final String IMPODETRAIB			= "cespanagr_impodetraib";
	public static final String VENFATTVAL			= "cespanagr_venfattval";
	public static final String VENREGDATE			= "cespanagr_venregdate";
	public static final String VENREGNUM			= "cespanagr_venregnum";		// num registrazione contabile
	public static final String VENFATTDT			= "cespanagr_venfattdt";
	public static final String VENFATTNUM			= "cespanagr_venfattnum";
	public static final String MINUSVALENZA			= "cespanagr_minusvalenza";
	public static final String PLUSVALENZA			= "cespanagr_plusvalenza";
	public static final String DTINIZUTIL_FIS		= "cespanagr_dtinizutil_fis";
	public static final String VALAMMORT_FIS		= "cespanagr_valammort_fis";
	public static final String PERCMANRIP_FIS		= "cespanagr_percmanrip_fis";
	public static final String VALCESPITE_FIS		= "cespanagr_valcespite_fis";
	public static final String FONDOAMMORT_FIS		= "cespanagr_fondoammort_fis";
	public static final String RESIDAMMORT_FIS		= "cespanagr_residammort_fis";
	public static final String DTAGGAMMORT_FIS		= "cespanagr_dtaggammort_fis";
	public static final String DTINIZUTIL_CIV		= "cespanagr_dtinizutil_civ";
	public static final String VALAMMORT_CIV		= "cespanagr_valammort_civ";
	public static final String VALCESPITE_CIV		= "cespanagr_valcespite_civ";
	public static final String FONDOAMMORT_CIV		= "cespanagr_fondoammort_civ";
	public static final String RESIDAMMORT_CIV		= "cespanagr_residammort_civ";
	public static final String DTAGGAMMORT_CIV		= "cespanagr_dtaggammort_civ";
	public static final String NOTE 				= "cespanagr_note";
	
	/**
	 * Codes stored in TYPECESPITE; TYPECESPITE_MATER (0) is the column default.
	 */
	public static final Integer TYPECESPITE_MATER = 0;
	public static final Integer TYPECESPITE_IMMAT = 1;
	
	/**
	 * Codes stored in PERIODOAMM; PERIODOAMM_ANN (0) is the column default.
	 */
	public static final Integer PERIODOAMM_ANN = 0;
	public static final Integer PERIODOAMM_MEN = 1;
	public static final Integer PERIODOAMM_GIO = 2;
	
	/**
	 * The primary key is the triple catfisc, cespite, dotazione, so one cespite code can repeat
	 * across groups and carry several dotazione rows. Key columns are NOT NULL with empty defaults
	 * and use the case-insensitive collation, so codes that differ only in letter case are the
	 * same key. Date columns default to Globs.DEF_DATE.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
		CODECATFISC+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+ // codice gruppo
		CODECESPITE+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+ // codice cespite
		CODEDOTAZ+" VARCHAR(10) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+ // codice dotazione
		DESCCESPITE+" VARCHAR(128) DEFAULT '', "+ // descrizione
		DESCDOTAZ+" VARCHAR(128) DEFAULT '', "+ // descrizione dotazioni
		CODESEDE+" VARCHAR(10) DEFAULT '', "+ // codice sede
		TABCENTRICOSTO+" VARCHAR(10) DEFAULT '', "+ // centro di costo
		MATRICOLA+" VARCHAR(20) DEFAULT '', "+       // matricola
		TYPECESPITE+" TINYINT DEFAULT "+TYPECESPITE_MATER+", "+         // tipo di cespite materiale o imateriale
		ACQREGDATE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		ACQREGNUM+" INT DEFAULT 0, "+
		ACQFATTDT+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		ACQFATTNUM+" VARCHAR(25) DEFAULT '', "+       // numero della fattura di acquisto
		COSTOSTORICO+" DOUBLE DEFAULT 0, "+
		DTFINEAMMANT+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		USATO+" BOOL DEFAULT 0, "+ // usato s/n
		LEASING+" BOOL DEFAULT 0, "+ // leasing s/n
		PROMISCUO+" BOOL DEFAULT 0, "+ // promiscuo s/n
		ESCLSTAREG+" BOOL DEFAULT 0, "+ // scludi da stampa registro cespiti
		PERCINDETR+" DOUBLE DEFAULT 0, "+ // percentuale indetraibilità
		CONTRASSIST+" BOOL DEFAULT 0, "+ // contrassist s/n
		PERIODOAMM+" TINYINT DEFAULT "+PERIODOAMM_ANN+", "+                                          // tipo di periodo di ammortamento, se sotto l'anno
		ALTCATFISC+" VARCHAR(10) DEFAULT '', "+ // altro gruppo di ammortamento fiscale
		IMPODETRAIB+" DOUBLE DEFAULT 0, "+                               // importo indetraibile
		VENFATTVAL+" DOUBLE DEFAULT 0, "+                               // valore della fattura di vendita
		VENREGDATE+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		VENREGNUM+" INT DEFAULT 0, "+
		VENFATTDT+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		VENFATTNUM+" INT DEFAULT 0, "+                              // numero della fattura vendita
		MINUSVALENZA+" DOUBLE DEFAULT 0, "+
		PLUSVALENZA+" DOUBLE DEFAULT 0, "+
		DTINIZUTIL_FIS+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		VALAMMORT_FIS+" DOUBLE DEFAULT 0, "+ // valore ammortizzabile
		PERCMANRIP_FIS+" DOUBLE DEFAULT 0, "+ // percentuale di manutenzione e riparazione
		VALCESPITE_FIS+" DOUBLE DEFAULT 0, "+ 
		FONDOAMMORT_FIS+" DOUBLE DEFAULT 0, "+ // ammortamento fondo
		RESIDAMMORT_FIS+" DOUBLE DEFAULT 0, "+ // residuo ammortamento
		DTAGGAMMORT_FIS+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+ // data ultimo aggiornamento ammortamento
		DTINIZUTIL_CIV+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+
		VALAMMORT_CIV+" DOUBLE DEFAULT 0, "+
		VALCESPITE_CIV+" DOUBLE DEFAULT 0, "+ 
		FONDOAMMORT_CIV+" DOUBLE DEFAULT 0, "+
		RESIDAMMORT_CIV+" DOUBLE DEFAULT 0, "+
		DTAGGAMMORT_CIV+" DATE DEFAULT '"+Globs.DEF_DATE+"', "+ // data ultimo aggiornamento ammortamento civile
		NOTE+" VARCHAR(256) DEFAULT '', "+ // note
		"PRIMARY KEY ("+CODECATFISC+","+CODECESPITE+","+CODEDOTAZ+")"+
		") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
	
	/**
	 * Indexes the same three columns, in the same order, as the primary key.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX cespanagr_keys ("+CODECATFISC+","+CODECESPITE+","+CODEDOTAZ+")";	
	
	/**
	 * Returns a scrollable read-only result set positioned on the first matching row, or null when
	 * the connection is missing or closed, nothing matches, or an SQLException occurs. A null
	 * argument drops that column from the filter rather than matching NULL; with all three null
	 * every row is selected and the first is returned. The caller closes the returned set.
	 */
	public static ResultSet findrecord(Connection conn,String codecatfisc,String codecespite,String codedotaz) {
		ResultSet rs=null;
		try {
			if(conn==null || conn.isClosed()) return null;
			String where="";

			// Each condition is prefixed with the @AND marker; e.g. catfisc and cespite given
			// yield " @AND catfisc = ? @AND cespite = ?", which the next two lines turn into "
			// WHERE catfisc = ? AND cespite = ?". With no conditions the string stays empty and no
			// WHERE is added.
			if(codecatfisc != null) where += " @AND "+CODECATFISC+" = ?";
			
			if(codecespite != null) where+=" @AND "+CODECESPITE+" = ?";
			
			if(codedotaz != null) where+=" @AND "+CODEDOTAZ+" = ?";
			
    		where = where.replaceFirst("@AND", "WHERE");
    		where = where.replaceAll("@AND", "AND");
	    		    	
	   		String query = "SELECT * FROM "+TABLE+where;
						
			PreparedStatement ps = conn.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// The statement is closed when the caller closes the returned result set.
			ps.closeOnCompletion();
			
			// Parameters are bound in the same order and under the same null tests used to append
			// the conditions, so index x lines up with each placeholder.
			int x=1;
			
			if(codecatfisc!=null) ps.setString(x++, codecatfisc);
			
			if(codecespite!=null) ps.setString(x++, codecespite);

			if(codedotaz!=null) ps.setString(x++, codedotaz);
				
			rs = ps.executeQuery();
			
			if(rs==null) return null;
			
      		// first() relies on the scroll-insensitive type requested above; on an empty result
      		// the set is closed here, which also closes the statement because of
      		// closeOnCompletion.
      		if (!rs.first()) { rs.close(); return null; } // non trovato il record
		} catch (SQLException err) {
			return null;
		}
		return rs;
	}
		
	/**
	 * typeret 0 looks up the cespite and shows DESCCESPITE, typeret 1 looks up a dotazione and
	 * shows DESCDOTAZ. When strlbl is given it is written first as placeholder text; if objdesc is
	 * then neither a MyLabel nor a MyTextField, the method returns without querying.
	 */
	public static void findrecord_obj(Connection conn,MyTextField objtxt1,MyTextField objtxt2,MyTextField objtxt3,int typeret,Object objdesc,String strlbl) {
		if(strlbl!=null) {
			if(objdesc instanceof MyLabel) ((MyLabel)objdesc).setText(strlbl);
			else if(objdesc instanceof MyTextField) ((MyTextField)objdesc).setText(strlbl); else return;
		}
		String  cespcatfisc=null, cespcode=null, cespdotaz=null;
		if(objtxt1!=null) cespcatfisc=objtxt1.getText();
		if(objtxt2!=null) cespcode=objtxt2.getText();
		if(objtxt3!=null) cespdotaz=objtxt3.getText();
		// Group and cespite codes are both required; if either is missing or empty the placeholder
		// text is left as it is.
		if(Globs.checkNullEmpty(cespcatfisc) || Globs.checkNullEmpty(cespcode)) return;
		// For a cespite lookup the dotazione key is set to Globs.DEF_STRING, so all three key
		// parts are bound instead of leaving the dotazione unfiltered.
		if(typeret==0) cespdotaz=Globs.DEF_STRING; 
		if(typeret==1 && Globs.checkNullEmpty(cespdotaz)) return;
		try {
			ResultSet rs=Cespanagr.findrecord(conn, cespcatfisc, cespcode, cespdotaz);
			// The label gets Globs.STR_NODATA before the result is read, so it keeps that text
			// when no row is found; a MyTextField target keeps its previous text in that case.
			if(objdesc instanceof MyLabel) ((MyLabel)objdesc).setText(Globs.STR_NODATA);
			if(rs!=null) {
				if(typeret==0) { // in questo caso richiedo la descrizione del cespite
					if(objdesc instanceof MyLabel) ((MyLabel)objdesc).setText(rs.getString(Cespanagr.DESCCESPITE));
					else if(objdesc instanceof MyTextField) ((MyTextField)objdesc).setText(rs.getString(Cespanagr.DESCCESPITE));
				} else 
				if(typeret==1) { // in questo caso richiedo la descrizione delle dotazioni
					if(objdesc instanceof MyLabel) ((MyLabel)objdesc).setText(rs.getString(Cespanagr.DESCDOTAZ));
					else if(objdesc instanceof MyTextField) ((MyTextField)objdesc).setText(rs.getString(Cespanagr.DESCDOTAZ));
				}
				rs.close();
			}
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
	}

	/**
	 * Removes every listener on the button and adds one that opens the cespiti popup list, so
	 * repeated calls rebind rather than stack handlers. typeret picks the cespite columns (0) or
	 * the dotazione columns (1) for code and description. When objtxt2 holds a value, filter
	 * bounds the listed codes: 0 keeps codes up to it, any other value keeps codes from it on.
	 */
	public static void btnrecord_obj(Connection conn,final String progname,MyButton objbtn,final MyTextField objtxtcat1,final MyTextField objtxtcat2,final MyTextField objtxt1,final MyTextField objtxt2,final int typeret,final Integer filter,final Object objdesc) {
		ActionListener[] al=objbtn.getActionListeners();
		for(int x=0;x<al.length;x++) objbtn.removeActionListener(al[x]);
		objbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// objtxt1 receives the chosen code, so without it no list is opened.
				if(objtxt1==null) return;
				objtxt1.requestFocusInWindow();
				String codecol=CODECESPITE;
				String desccol=DESCCESPITE;
				if(typeret==1) {
					codecol=CODEDOTAZ;
					desccol=DESCDOTAZ;
				}
				ListParams lp=new ListParams(Cespanagr.TABLE);
				if(objtxt1!=null && objtxt2!=null && objtxt2.isVisible() && !objtxt2.getText().isEmpty() && filter!=null) {
					// E.g. filter 0 with objtxt2 holding C050 lists only codes up to C050;
					// escapeLiteral keeps the typed text inside the quoted literal.
					if(filter.equals(0)) lp.WHERE=" @AND "+codecol+" <= '"+escapeLiteral(objtxt2.getText())+"'";
					else lp.WHERE=" @AND "+codecol+" >= '"+escapeLiteral(objtxt2.getText())+"'";
				}
				// Cespite rows are those with an empty dotazione code and dotazione rows those
				// with a non-empty one, so each mode lists only its own kind.
				if(typeret==0) lp.WHERE=lp.WHERE.concat(" @AND "+CODEDOTAZ+" = ''"); else
				if(typeret==1) lp.WHERE=lp.WHERE.concat(" @AND "+CODEDOTAZ+" <> ''");
				String catfis=null;
				// A single group field passes its value to lista as an equality filter; when a
				// second visible, non-empty group field is also present, the pair becomes an
				// inclusive range instead and catfis stays null.
				if(objtxtcat1!=null && objtxtcat1.isVisible() && !objtxtcat1.getText().isEmpty() && objtxtcat2==null) {
					catfis=objtxtcat1.getText();
				} else
				if(objtxtcat1!=null && objtxtcat1.isVisible() && !objtxtcat1.getText().isEmpty() 
					&& objtxtcat2!=null && objtxtcat2.isVisible() && !objtxtcat2.getText().isEmpty()) {
					lp.WHERE=lp.WHERE.concat(" @AND "+CODECATFISC+" >= '"+escapeLiteral(objtxtcat1.getText())+"'");
					lp.WHERE=lp.WHERE.concat(" @AND "+CODECATFISC+" <= '"+escapeLiteral(objtxtcat2.getText())+"'");
				}
				// Sorting by cespite first keeps a cespite's rows together across groups.
				lp.ORDERBY="  ORDER BY "+CODECESPITE+","+CODEDOTAZ+","+CODECATFISC;
				HashMap<String,String> valoresel=lista(conn,progname,"Lista Cespiti",catfis,null,lp);
				// Only a non-empty selection updates the fields, reading code and description by
				// the column names chosen above.
				if(valoresel.size()!=0) {
					objtxt1.setText(valoresel.get(codecol));
					if(objdesc instanceof MyLabel) ((MyLabel)objdesc).setText(valoresel.get(desccol));
					else if(objdesc instanceof MyTextField) ((MyTextField)objdesc).setText(valoresel.get(desccol));
				}
			}
		});
	}

	/**
	 * Appends equality filters for the given group and cespite codes to lp, creating it when null,
	 * and opens the popup. titolo replaces the list title only when it is non-null.
	 */
	public static HashMap<String,String> lista(Connection conn,String progname,String titolo,String codecatfisc,String codecespite,ListParams lp) {
    	if(lp==null) lp=new ListParams(Cespanagr.TABLE);
    	if(titolo!=null) lp.TITOLO=titolo;
    	if(codecatfisc!=null) lp.WHERE=lp.WHERE.concat(" @AND "+CODECATFISC+" = '"+escapeLiteral(codecatfisc)+"'");
    	if(codecespite!=null) lp.WHERE=lp.WHERE.concat(" @AND "+CODECESPITE+" = '"+escapeLiteral(codecespite)+"'");
    	return Popup_Lista.showDialog(conn,progname,Cespanagr.TABLE,lp);
	}

	/**
	 * Doubles each backslash and each single quote, so the value stays inside the surrounding
	 * quoted literal; e.g. D'A becomes D''A, and null becomes an empty string.
	 */
	private static String escapeLiteral(String value) {
		if(value==null) return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
