/*
 * Describes the promopvend table of sales points, covering address, contacts, coordinates, time
 * zone, enabling period, suspension flag and fidelity point settings, together with Swing helpers
 * built on it. findrecord reads one point by code. findrecord_obj uses it to show the description
 * of the code typed in a text field. btnrecord_obj wires a button that opens the lista popup,
 * optionally limited to a code range, and copies the chosen code and description back into one or
 * two fields and labels. The helpers share no state beyond the connection and the components
 * passed in.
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

public class Promopvend {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "promopvend";
	public static final String CODE = TABLE + "_code";
	public static final String DESCRIPT = TABLE + "_descript";
	public static final String RAGIND = TABLE + "_ragind";
	public static final String RAGCAP = TABLE + "_ragcap";
	public static final String RAGCOM = TABLE + "_ragcom";
	public static final String RAGPRV = TABLE + "_ragprv";
	public static final String RAGNAZ = TABLE + "_ragnaz";
	public static final String TELEFONO_1 = TABLE + "_telefono_1";
	public static final String TELEFONO_2 = TABLE + "_telefono_2";
	public static final String EMAIL_1 = TABLE + "_email_1";
	public static final String EMAIL_2 = TABLE + "_email_2";
	public static final String WEB = TABLE + "_web";
	public static final String ZONA = TABLE + "_zona";
	public static final String GEOLAT = TABLE + "_geolat";
	public static final String GEOLON = TABLE + "_geolon";
	public static final String TIMEZONE = TABLE + "_timezone";
	public static final String CHIUSURA = TABLE + "_chiusura"; // 0:Aperto 1:clienti chiusi 2:Fornitore chiuso
																// 3:Fornitore/cliente chiuso
	public static final String ABILDTINIZ = TABLE + "_abildtiniz";
	public static final String ABILDTFINE = TABLE + "_abildtfine";
	public static final String FLAGSOSP = TABLE + "_flagsosp";
	public static final String PUNTI_NUM = TABLE + "_punti_num";
	public static final String PUNTI_IMP = TABLE + "_punti_imp";
	public static final String FLAGPREMI = TABLE + "_flagpremi";
	public static final String UTENTE = TABLE + "_utente";
	public static final String NOTE = TABLE + "_note";

	/**
	 * CODE is the sole key, so each sales point code appears once; both DATE columns default to
	 * Globs.DEF_DATE.
	 */
	public static final String CREATE_TABLE =
		  "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
		  + CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " // Codice 
		  + DESCRIPT + " VARCHAR(80) DEFAULT '', " // Descrizione sala
		  + RAGIND + " VARCHAR(60) DEFAULT '', " // Indirizzo di regione sociale
		  + RAGCAP + " VARCHAR(10) DEFAULT '', " // CAP di regione sociale
		  + RAGCOM + " VARCHAR(60) DEFAULT '', " // Comune di regione sociale
		  + RAGPRV + " VARCHAR(40) DEFAULT '', " // Provincia di regione sociale
		  + RAGNAZ + " VARCHAR(10) DEFAULT '', " // Nazione di regione sociale
		  + TELEFONO_1 + " VARCHAR(20) DEFAULT '', " // Telefono 1
		  + TELEFONO_2 + " VARCHAR(20) DEFAULT '', " // Telefono 2
		  + EMAIL_1 + " VARCHAR(200) DEFAULT '', " // E-mail 1
		  + EMAIL_2 + " VARCHAR(200) DEFAULT '', " // E-mail 2
		  + WEB + " VARCHAR(300) DEFAULT '', " // Web
		  + ZONA + " VARCHAR(10) DEFAULT '', " // Zona di appartenenza
		  + GEOLAT + " DOUBLE DEFAULT 0, " // Coordinate geografiche (latitudine)
		  + GEOLON + " DOUBLE DEFAULT 0, " // Coordinate geografiche (longitudine)
		  + TIMEZONE + " VARCHAR(6) DEFAULT '', " // TimeZone del PuntoVendita
		  + CHIUSURA + " TINYINT DEFAULT 0, " // Il collegamento con fornitori è chiuso
		  + ABILDTINIZ + " DATE DEFAULT '" + Globs.DEF_DATE + "', " // Data inizio periodo di abilitazione
		  + ABILDTFINE + " DATE DEFAULT '" + Globs.DEF_DATE + "', " // Data fine periodo di abilitazione
		  + FLAGSOSP + " BOOL DEFAULT 0, " // Flag di sospensione del deposito
		  + PUNTI_NUM + " DOUBLE DEFAULT 0, " // Numero di punti tessura
		  + PUNTI_IMP + " DOUBLE DEFAULT 0, " // Corrispondenza punti tessera in €
		  + FLAGPREMI + " BOOL DEFAULT 0, " // Abilitazione ricezioni premi
		  + UTENTE + " VARCHAR(40) DEFAULT '', " // Utente autorizzato
		  + NOTE + " VARCHAR(256) DEFAULT '', " // Note generiche
		  
			+ "PRIMARY KEY (" + CODE + ")"
			+ ") ENGINE = " 
			+ Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" 
			+ Database.DB_CHARSET
			+ " COLLATE="
			+ Database.DB_COLLATE_CI
			+ ";";

	/**
	 * Both secondary indexes, on DESCRIPT and RAGCOM, are added in a single ALTER TABLE statement.
	 */
	public static final String CREATE_INDEX = 
			   "ALTER TABLE " + TABLE + 
		 " ADD INDEX " + DESCRIPT + " (" + DESCRIPT + ")" 
		 + ",  ADD INDEX " + RAGCOM + " (" + RAGCOM + ")" 
		 ;
	
	/**
	 * Returns a scrollable ResultSet positioned on its first row, or null when the connection is
	 * missing or closed, nothing matches, or an SQLException occurs. A null code removes the
	 * condition, so the result then covers the whole table.
	 */
	public static ResultSet findrecord(Connection conn, String code) {
		ResultSet rs = null;
		try {
			if (conn == null || conn.isClosed()) {
				return null;
			}
			String where = "";
			if (code != null) {
				where += " @AND " + CODE + " = ?";
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + TABLE + where;
			PreparedStatement ps = conn.prepareStatement(query, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (code != null) {
				ps.setString(x++, code);
			}
			rs = ps.executeQuery();
			if (rs.first()) {
				return rs;
			} else {
				return null;
			}
		} catch (SQLException err) {
		}
		return null;
	}

	/**
	 * The label first gets strlbl, or an empty string when strlbl is null. With a non-empty field
	 * it switches to Globs.STR_NODATA, and then to DESCRIPT if a row matches. For example, an
	 * unknown code leaves STR_NODATA, while an empty field keeps strlbl.
	 */
	public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
		if (strlbl == null) {
			strlbl = "";
		}
		objlbl.setText(strlbl);
		try {
			if (!objtxt.getText().isEmpty()) {
				ResultSet tabdepos = findrecord(conn, objtxt.getText());
				objlbl.setText( Globs.STR_NODATA );
				if (tabdepos != null) {
					objlbl.setText(tabdepos.getString(DESCRIPT));
					// DESCRIPT has already been read above, so the result can be closed here.
					tabdepos.close();
				}
			}
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
	}
	
	/**
	 * objtxt1 receives the selection, while objtxt2 and objlbl2 form the other end of a range and
	 * are filled only on a shift-click. filter decides whether objtxt2 acts as an upper bound (0)
	 * or a lower bound (any other value) on the listed codes.
	 */
	public static void btnrecord_obj(Connection conn, String progname, MyButton objbtn, MyTextField objtxt1, MyTextField objtxt2, Integer filter, MyLabel objlbl1, MyLabel objlbl2) {
		// Previous listeners are removed first, so calling this again for the same button replaces
		// its behaviour instead of stacking several popups per click.
		ActionListener al[] = objbtn.getActionListeners();
		for (int x=0; x<al.length; x++) {
			objbtn.removeActionListener(al[x]);
		}
		objbtn.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Without a target field there is nothing to fill, so the click is ignored.
					if (objtxt1 == null) {
						return;
					}
					objtxt1.requestFocusInWindow();
					HashMap<String, String> valoresel = null;
					ListParams lp = null;
					// The range limit applies only when both fields and a filter are given and the
					// second field is visible and non-empty. Otherwise lp stays null and lista
					// builds a default one.
					if (objtxt1 != null && objtxt2 != null && filter != null) {
						lp = new ListParams(TABLE);
						if (objtxt2.isVisible() && ! objtxt2.getText().isEmpty()) {
							// Escape per il letterale SQL
							String limite = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
							// Example: with filter 0 and D05 in objtxt2, the list shows codes up
							// to D05; with filter 1 it shows codes from D05 onward, compared under
							// the column's case-insensitive collation.
							if (filter.equals(0)) {
								lp.WHERE = " @AND " + CODE + " <= '" + limite + "'";		
							} else {
								lp.WHERE = " @AND " + CODE + " >= '" + limite + "'";
							}
						}
					}
					valoresel = Promopvend.lista(conn, progname, "Lista dei Depositi", lp);
					// An empty map or an empty code means no choice was made, and every field and
					// label stays as it was.
					if (valoresel.size() == 0 || valoresel.get(Promopvend.CODE).isEmpty()) {
						return;
					}
					objtxt1.setText(valoresel.get(Promopvend.CODE));
					// Holding Shift while clicking copies the same code into the second field, so
					// both ends of the range point to one sales point.
					if (objtxt2 != null && (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
						objtxt2.setText(valoresel.get(Promopvend.CODE));
					}
					if (objlbl1 != null) {
						objlbl1.setText(valoresel.get(Promopvend.DESCRIPT));
					}
					if (objlbl2 != null && (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
						objlbl2.setText(valoresel.get(Promopvend.DESCRIPT));
					}
				}
			}
		);
	}

	// -----------------------------------------------
	// Display di una lista
	// -----------------------------------------------
	public static HashMap<String, String> lista(Connection conn, String progname,
			String titolo,  ListParams lp) {
		// As in the other tables, a new ListParams on TABLE is built when none is given, and
		// titolo replaces its title only when non-null.
		if (lp == null) {
			lp = new ListParams(TABLE);
		}
		if (titolo != null) {
			lp.TITOLO = titolo;
		}
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
