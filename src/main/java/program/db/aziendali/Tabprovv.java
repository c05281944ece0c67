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
 * Commission rates per product/customer pair and validity period: ten percentage slots, each
 * paired with a discount limit in the matching LIMSCONTO column.
 */
public class Tabprovv {
	
	public static int DB_TYPE = Database.DBAZI;		  // Db Type
	
	public static final String TABLE    		  = "tabprovv";		  // Nome tabella database

	/**
	 * Every column name carries the table prefix, so SELECT * column labels never collide with
	 * those of other tables and can be used directly as keys in result maps.
	 */
	public static final String CODEPRO       	= TABLE+"_"+"codepro";
	public static final String CODECLI          = TABLE+"_"+"codecli";
	public static final String DTINIZVAL        = TABLE+"_"+"dtinizval";
	public static final String DTFINEVAL    	= TABLE+"_"+"dtfineval";
	public static final String DESCPRO          = TABLE+"_"+"descpro";
	public static final String DESCCLI          = TABLE+"_"+"desccli";
	public static final String PERCPROVV_1      = TABLE+"_"+"percprovv_1";      // %
	public static final String PERCPROVV_2      = TABLE+"_"+"percprovv_2";
	public static final String PERCPROVV_3      = TABLE+"_"+"percprovv_3";
	public static final String PERCPROVV_4      = TABLE+"_"+"percprovv_4";
	public static final String PERCPROVV_5      = TABLE+"_"+"percprovv_5";
	public static final String PERCPROVV_6      = TABLE+"_"+"percprovv_6";
	public static final String PERCPROVV_7      = TABLE+"_"+"percprovv_7";
	public static final String PERCPROVV_8      = TABLE+"_"+"percprovv_8";
	public static final String PERCPROVV_9      = TABLE+"_"+"percprovv_9";
	public static final String PERCPROVV_10     = TABLE+"_"+"percprovv_10";
	public static final String LIMSCONTO_1      = TABLE+"_"+"limsconto_1";
	public static final String LIMSCONTO_2      = TABLE+"_"+"limsconto_2";
	public static final String LIMSCONTO_3      = TABLE+"_"+"limsconto_3";
	public static final String LIMSCONTO_4      = TABLE+"_"+"limsconto_4";
	public static final String LIMSCONTO_5      = TABLE+"_"+"limsconto_5";
	public static final String LIMSCONTO_6      = TABLE+"_"+"limsconto_6";
	public static final String LIMSCONTO_7      = TABLE+"_"+"limsconto_7";
	public static final String LIMSCONTO_8      = TABLE+"_"+"limsconto_8";
	public static final String LIMSCONTO_9      = TABLE+"_"+"limsconto_9";
	public static final String LIMSCONTO_10     = TABLE+"_"+"limsconto_10";
	
	public static final int TYPEDESC_CLI  = 0;
	public static final int TYPEDESC_PRO  = 1;
	
	
	/**
	 * The primary key spans product, customer and both validity dates, so one pair can hold
	 * several rows as long as their periods differ; a row with both dates at Globs.DEF_DATE acts
	 * as the undated entry.
	 */
	public static final String CREATE_TABLE     = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
		CODEPRO+" VARCHAR(10) COLLATE " +Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		CODECLI+" VARCHAR(10) COLLATE " +Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		DTINIZVAL+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
		DTFINEVAL+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+
		DESCPRO+" VARCHAR(80) DEFAULT '', "+
		DESCCLI+" VARCHAR(80) DEFAULT '', "+
		PERCPROVV_1+" DOUBLE DEFAULT 0, "+
		PERCPROVV_2+" DOUBLE DEFAULT 0, "+
		PERCPROVV_3+" DOUBLE DEFAULT 0, "+
		PERCPROVV_4+" DOUBLE DEFAULT 0, "+
		PERCPROVV_5+" DOUBLE DEFAULT 0, "+
		PERCPROVV_6+" DOUBLE DEFAULT 0, "+
		PERCPROVV_7+" DOUBLE DEFAULT 0, "+
		PERCPROVV_8+" DOUBLE DEFAULT 0, "+
		PERCPROVV_9+" DOUBLE DEFAULT 0, "+
		PERCPROVV_10+" DOUBLE DEFAULT 0, "+
		LIMSCONTO_1+" DOUBLE DEFAULT 0, "+
		LIMSCONTO_2+" DOUBLE DEFAULT 0, "+
		LIMSCONTO_3+" DOUBLE DEFAULT 0, "+
		LIMSCONTO_4+" DOUBLE DEFAULT 0, "+
		LIMSCONTO_5+" DOUBLE DEFAULT 0, "+
		LIMSCONTO_6+" DOUBLE DEFAULT 0, "+
		LIMSCONTO_7+" DOUBLE DEFAULT 0, "+
		LIMSCONTO_8+" DOUBLE DEFAULT 0, "+
		LIMSCONTO_9+" DOUBLE DEFAULT 0, "+
		LIMSCONTO_10+" DOUBLE DEFAULT 0, "+
		"PRIMARY KEY ("+CODEPRO+","+CODECLI+","+DTINIZVAL+","+DTFINEVAL+")"+
		") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
	
	/**
	 * Must run after CREATE_TABLE; each run adds the indexes again, so running it twice fails on
	 * the duplicate index names.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+CODEPRO+" ("+CODEPRO+"), "+
		" ADD INDEX "+CODECLI+" ("+CODECLI+"), "+
		" ADD INDEX "+TABLE+"_keys ("+CODEPRO+","+CODECLI+")";
	
	// ---------------
	// Ricerca record
	// ---------------
	
	public static ResultSet findrecord(Connection conn,String codepro,String codecli,String daterif) {
		try {
			if (conn==null || conn.isClosed()) {
				return null;
			}
			ResultSet rs = null;
			// A missing or default reference date means "today"; any other value is converted to
			// the database date format before binding.
			if (daterif==null || daterif.isEmpty() || daterif.equalsIgnoreCase(Globs.DEF_DATE)) {
				daterif = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
			} else {
				daterif = Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,daterif);
			}
			// Two passes: first a row whose validity period contains the reference date, then,
			// only if none matched, the undated row with both dates equal to Globs.DEF_DATE.
			for (int nquery=1; nquery<=2; nquery++) {
				String where = "";
				// A null code drops that condition, so the search spans every product or every
				// customer. The dates are always bound, so the WHERE clause is never empty.
				if (codepro != null) where += " @AND "+CODEPRO+" = ?";
				if (codecli != null) where += " @AND "+CODECLI+" = ?";
				if (nquery == 1) {
					where += " @AND "+DTINIZVAL+" <= ?";  // Cerco per Data compresa tra la data inizio e la data fine di validità
					where += " @AND "+DTFINEVAL+" >= ?";
				} else if (nquery == 2) {
					where += " @AND "+DTINIZVAL+" = ?";  // Se non trovato cerco record specifico
					where += " @AND "+DTFINEVAL+" = ?";
				}
				where = where.replaceFirst("@AND","WHERE");
				where = where.replaceAll("@AND","AND");
				String query = "SELECT * FROM "+TABLE+where;
				PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				// Parameter indexes follow the same null checks as the WHERE build-up; both
				// sequences must change together or the bindings shift.
				int x=1;
				if (codepro != null) ps.setString(x++, codepro);
				if (codecli != null) ps.setString(x++, codecli);
				if (nquery == 1) {
					ps.setString(x++, daterif);
					ps.setString(x++, daterif);
				} else if (nquery == 2) {
					ps.setString(x++, Globs.DEF_DATE);
					ps.setString(x++, Globs.DEF_DATE);
				}
				rs = ps.executeQuery();
				if (rs!=null && rs.first()) { 
					ps.closeOnCompletion();
					break;  // Se trovato esce dal ciclo
				}
				ps.close();
				rs = null;
			}
			// After two empty passes rs is null, so the caller receives null instead of an empty
			// set.
			if (rs == null || !rs.first()) {
				return null;   // Se non trovato con nessuna delle due ricerche ritorna null
			}
			// The returned set is positioned on its first row; the caller is responsible for
			// closing it.
			return rs;
		} catch( SQLException err ) {
			// SQL errors are swallowed and look the same as "not found".
			return null;
		}
	}

	/**
	 * Ricerca descrizione relativa alla Tabella partendo dal Codice
	 * @param conn
	 * @param objtxtpro MyTextField Codepro
	 * @param objtxtclf MyTextField Codecli
	 * @param objlbl MyLabel Descrizione
	 */
	public static void findrecord_obj(Connection conn,Integer typedesc,MyTextField objtxtpro,MyTextField objtxtclf,MyLabel objlbl,String strlbl) {
		if( strlbl == null ) {
			strlbl = "";
		}
		objlbl.setText(strlbl);
		try {
			String codepro = null; // Imposta codice se necessario..
			String codeclf = null; // Imposta codice se necessario..
			if (objtxtpro != null &&!objtxtpro.getText().isEmpty()) {
				codepro = objtxtpro.getText();    // Se inserito il codice prodotto cerco
			}
			if (objtxtclf != null &&!objtxtclf.getText().isEmpty()) {
				codeclf = objtxtclf.getText();    // Se inserito il codice cliente/fornitore cerco
			}
			if (codepro != null || codeclf != null) {
				ResultSet tabprovv = Tabprovv.findrecord(conn,codepro,codeclf,null);
				objlbl.setText(Globs.STR_NODATA); // Se non trovato scrive "nessun dato"
				if (tabprovv != null) {
					if (typedesc == null) {
						objlbl.setText(tabprovv.getString(DESCPRO)+" - "+tabprovv.getString(DESCCLI));
					} else if (typedesc.equals(TYPEDESC_PRO)) {
						objlbl.setText(tabprovv.getString(DESCPRO));
					} else if (typedesc.equals(TYPEDESC_CLI)) {
						objlbl.setText(tabprovv.getString(DESCCLI));
					} 
					tabprovv.close();
				}
			}
		} catch( SQLException e ) {
			Globs.gest_errore(null,e,true,false);
		}
	}


	/**
	 * Ricerca descrizione relativa alla Tabella partendo dal Codice
	 * @param conn
	 * @param typedesc indica se visualizzare la descrizione del prodotto, del cliente o entrambe (se null)
	 * @param objbtn MyButton su cui creare l'evento ActionListener di apertura lista
	 * @param reckey_1 Opzionale, chiave campo di riferimento in lista da valorizzare su compo objtxt_1
	 * @param reckey_2 Opzionale, chiave campo di riferimento in lista da valorizzare su compo objtxt_2
	 * @param objtxt_1 Opzionale, MyTextField su cui valorizzare il reckey_1
	 * @param objtxt_2 Opzionale, MyTextField su cui valorizzare il reckey_2
	 * @param objlbl Opzionale, MyLabel su cui valorizzare la decrizione
	 */
	public static void btnrecord_obj(final Connection conn,final String progname,final Integer typedesc,MyButton objbtn,final String reckey_1,final String reckey_2,final MyTextField objtxt_1,final MyTextField objtxt_2,final MyLabel objlbl) {
		// Existing listeners are removed first so repeated calls leave exactly one popup handler
		// on the button.
		if (objbtn == null) return;
		ActionListener[] al = objbtn.getActionListeners();
		for (int x=0;x<al.length;x++) {
			objbtn.removeActionListener(al[x]);
		}
		objbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (objtxt_1==null && objtxt_2==null) return;   // Se non passati TextField esci..
				if (objtxt_1 != null) objtxt_1.requestFocusInWindow();
				if (objtxt_2 != null) objtxt_2.requestFocusInWindow();
				// Opens the list without filters; typedesc picks the label text as in
				// findrecord_obj, and text fields are filled only when their key is given.
				HashMap<String, String> valoresel = Tabprovv.lista(conn,progname,"Lista Tabella Provvigioni",null);
				if (valoresel.size() != 0) {
					if (objtxt_1 != null && reckey_1 != null && !reckey_1.isEmpty()) {
						objtxt_1.setText(valoresel.get(reckey_1));  // Se previsto campo riferimento valorizza
					}
					if (objtxt_2 != null && reckey_2 != null && !reckey_2.isEmpty()) {
						objtxt_2.setText(valoresel.get(reckey_2));  // Se previsto campo riferimento valorizza
					}
					if (objlbl != null) {
						if (typedesc == null) {
							objlbl.setText(valoresel.get(DESCPRO)+" - "+valoresel.get(DESCCLI));
						} else if (typedesc.equals(TYPEDESC_PRO)) {
							objlbl.setText(valoresel.get(DESCPRO));
						} else if (typedesc.equals(TYPEDESC_CLI)) {
							objlbl.setText(valoresel.get(DESCCLI));
						} 
					}
				}
			}
		});
	}
	


	// ---------------
	// Lista
	// ---------------
	public static HashMap<String,String> lista(Connection conn,String progname,String titolo,ListParams lp) {
		HashMap<String, String> valoresel = null;
		// With no parameters given, the list defaults to the whole table.
		if (lp== null) lp = new ListParams(TABLE);    // Imposta lista parametri
		if (titolo != null) lp.TITOLO = titolo;
		valoresel = Popup_Lista.showDialog(conn,progname,TABLE,lp);
		return valoresel;
	}

}
