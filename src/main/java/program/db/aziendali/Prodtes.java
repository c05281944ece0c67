/*
 * Defines the prodtes table, the header row of each production lot phase, with its schema SQL, a
 * key lookup, a list dialog and a button binding. findrecord reads headers by any subset of the
 * three key columns, and lista opens a Popup_Lista dialog with the newest lot first. btnrecord_obj
 * wires a button so that a click runs lista limited to phase 1 and copies the chosen lot number
 * and opening date into the given components. The column constants are shared by the schema and
 * the queries, so they must change together.
 */
package program.db.aziendali;

import java.awt.Component;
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
 * Prodotti testata
 * PRIMARY KEY :
 * prodtes_dtlottoapert
 * prodtes_numlotto (lotto)
 * prodtes_numfase (fase)
 * INDICI:
 * prodtes_doc
 * prodtes_doc2
 * prodtes_statofase
 */

public class Prodtes
{
	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "prodtes";

	public static final String DTLOTTOAPERT = TABLE + "_dtlottoapert";
	public static final String NUMLOTTO = TABLE + "_numlotto"; 
	public static final String NUMFASE = TABLE + "_numfase";
	public static final String DTLOTTOCHIUSP = TABLE + "_dtlottochiusp";
	public static final String DTLOTTOCHIUSD = TABLE + "_dtlottochiusd";
	public static final String DOCCODE = TABLE + "_doccode"; // tipo.documento.consegna
	public static final String DOCDATE = TABLE + "_docdate"; // dt.documento.consegna
	public static final String DOCNUM = TABLE + "_docnum"; // numerazione.documento.consegna
	public static final String DOCGROUP = TABLE + "_docgroup"; // gruppo.documento.consegna
	public static final String TYPELAV =  TABLE + "_typelav"; // tipo di lavorazione
	public static final String CLIFORCODE = TABLE + "_cliforcode";
	public static final String CLIFORDESC = TABLE + "_clifordesc";
	public static final String PROTYPE= TABLE + "_protype";
	public static final String PROCODE = TABLE + "_procode";
	public static final String PRODESC = TABLE + "_prodesc";
	public static final String PROQTA = TABLE + "_proqta";
	public static final String PROPEZ = TABLE + "_propez";
	public static final String PROSCAD = TABLE + "_proscad";
	public static final String MPQTATOT = TABLE + "_mpqtatot";
	public static final String MPIMPTOT = TABLE + "_mpimptot";
	public static final String RESPONSABILE = TABLE + "_responsabile";
	public static final String DELEGATI = TABLE + "_delegati";
	public static final String STATOFASE = TABLE + "_statofase";
	public static final String SALQTAACQUA = TABLE + "_salqtaacqua";
	public static final String SALQTAACQUA_2 = TABLE + "_salqtaacqua_2";
	public static final String SALQTAACQUA_3 = TABLE + "_salqtaacqua_3";
	public static final String SALQTAACQUA_4 = TABLE + "_salqtaacqua_4";
	public static final String NOTE = TABLE + "_note";
	public static final String UTLASTAGG = TABLE+"_utlastagg";
	public static final String DTLASTAGG = TABLE+"_dtlastagg";

	/* TYPES LAVORAZIONI */
	public static final int TYPELAV_PRODINT = 0;
	/**
	 * These values are stored in TYPELAV, whose default 0 makes a new row TYPELAV_PRODINT.
	 */
	public static final int TYPELAV_CONTOLAV = 1;

	/* TYPES PROTYPE */
	public static final int PROTYPE_SEMILAV = 0;
	/**
	 * These values are stored in PROTYPE, whose default 0 makes a new row PROTYPE_SEMILAV.
	 */
	public static final int PROTYPE_PRODFIN = 1;

	/* STATOFASE */
	public static final int STATOFASE_A = 0; // aperto
	/**
	 * Both states live in the TINYINT STATOFASE column. Its default 0 makes a newly inserted phase
	 * open, and CREATE_INDEX gives the column its own index.
	 */
	public static final int STATOFASE_C = 1; // chiuso

	/**
	 * The key is lot opening date, lot number and phase, so one lot holds one row per phase. Date
	 * columns default to Globs.DEF_DATE, while PROCODE and the DOUBLE columns accept NULL.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
	DTLOTTOAPERT + " DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', " +
	NUMLOTTO + " VARCHAR(20) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	NUMFASE + " INT NOT NULL DEFAULT 0, " +
	DTLOTTOCHIUSP + " DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', " +
	DTLOTTOCHIUSD + " DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', " +
	DOCCODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	DOCDATE + " DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', " +
	DOCNUM + " INT NOT NULL DEFAULT 0, " +
	DOCGROUP + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	TYPELAV + " TINYINT NOT NULL DEFAULT 0, " +
	CLIFORCODE + " INT NOT NULL DEFAULT 0, " +
	CLIFORDESC + " VARCHAR(80) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	PROTYPE + " TINYINT NOT NULL DEFAULT 0, " +
	PROCODE + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " DEFAULT '', " +
	PRODESC + " VARCHAR(128) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	PROQTA + " DOUBLE DEFAULT 0, " +
	PROPEZ + " DOUBLE DEFAULT 0, " +
	PROSCAD + " DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', " +
	MPQTATOT + " DOUBLE DEFAULT 0, " +
	MPIMPTOT + " DOUBLE DEFAULT 0, " +
	RESPONSABILE + " VARCHAR(40) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	DELEGATI + " VARCHAR(512) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', " +
	STATOFASE + " TINYINT NOT NULL DEFAULT 0, " +
	SALQTAACQUA + " DOUBLE DEFAULT 0, " +
	SALQTAACQUA_2 + " DOUBLE DEFAULT 0, " +
	SALQTAACQUA_3 + " DOUBLE DEFAULT 0, " +
	SALQTAACQUA_4 + " DOUBLE DEFAULT 0, " +
	NOTE + " VARCHAR(1024) DEFAULT '', " +
	UTLASTAGG + " VARCHAR(40) DEFAULT '', " +
	DTLASTAGG + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', " +
	"PRIMARY KEY (" + DTLOTTOAPERT + "," + NUMLOTTO + "," + NUMFASE + ")" +
	") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * _doc and _doc2 cover the same four document columns in a different order, so lookups led by
	 * document type and lookups led by document date each get an index whose first column matches.
	 */
	public static final String CREATE_INDEX =
	"ALTER TABLE " + TABLE +
	" ADD INDEX " + TABLE + "_doc" + " (" + DOCCODE + "," + DOCDATE + "," + DOCNUM + "," + DOCGROUP + ")" +
	",  ADD INDEX " + TABLE + "_doc2" + " (" + DOCDATE + "," + DOCNUM + "," + DOCCODE + "," + DOCGROUP + ")" +
	",  ADD INDEX " + STATOFASE + " (" + STATOFASE + ")";

	/**
	 * Works like the Prodmovcomp lookup but on three key columns. It returns a ResultSet on its
	 * first matching row, or null when the connection is unusable, no row matches or SQL fails,
	 * and a null argument drops that filter.
	 */
	public static ResultSet findrecord(Connection conn, String dtlottoapert, String numlotto, Integer numfase) {
		ResultSet rs = null;
		try {
			if(conn == null || conn.isClosed())
				return null;
			String where = "";
			if(dtlottoapert != null)
				where += " @AND " + Prodtes.DTLOTTOAPERT + " = ?";
			if(numlotto != null)
				where += " @AND " + Prodtes.NUMLOTTO + " = ?";
			if(numfase != null)
				where += " @AND " + Prodtes.NUMFASE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");

			String query = "SELECT * FROM " + Prodtes.TABLE + where;
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Indexes advance only for non-null arguments and must follow the same order as the
			// clauses built above.
			int x = 1;
			if (dtlottoapert != null)
				ps.setString(x++, dtlottoapert);
			if(numlotto != null)
				ps.setString(x++, numlotto);
			if(numfase != null)
				ps.setInt(x++, numfase);
			rs = ps.executeQuery();
			// This call needs the scrollable type requested above. The returned ResultSet keeps
			// its statement open, and closing it is left to the caller.
			if(rs.first())
				return rs;
			return null;
		} catch (SQLException err) {
			return null;
		}
	}

	/**
	 * Rebinds objbtn so that a click opens the lot list and writes the choice back: the lot number
	 * goes into objtxt1 and the opening date into objlbl. objtxt2 and filter together set an
	 * optional bound on the lot number.
	 */
	public static void btnrecord_obj(Connection conn, String progname, MyButton objbtn, MyTextField objtxt1, MyTextField objtxt2, Integer filter, Component objlbl) {
		// All existing listeners are removed first, so calling this again for the same button
		// replaces the handler instead of opening the dialog twice per click.
		ActionListener[] al = objbtn.getActionListeners();
		for (int x = 0; x < al.length; x++)
			objbtn.removeActionListener(al[x]);
		objbtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Without a target field there is nowhere to put the chosen lot, so the click does
				// nothing.
				if (objtxt1 == null)
					return;
				objtxt1.requestFocusInWindow();
				ListParams lp = new ListParams(TABLE);
				if (objtxt1 != null && objtxt2 != null && filter != null) {
					lp = new ListParams(TABLE);
					// The bound applies only when objtxt2 is shown and holds text; otherwise all
					// lots are listed.
					if (objtxt2.isVisible()) {
						if (!objtxt2.getText().isEmpty()) {
							// escape the text before putting it into the SQL literal
							String lotto = objtxt2.getText().replace("\\", "\\\\").replace("'", "''");
							// A filter of 0 lists lots up to objtxt2, and any other value lists
							// lots from it onward. The comparison is on text, so with bound "9"
							// and filter 0, lot "10" is included because "1" sorts before "9".
							if (filter.equals(0))
								lp.WHERE = " @AND " + Prodtes.NUMLOTTO + " <= '" + lotto + "'";
							else
								lp.WHERE = " @AND " + Prodtes.NUMLOTTO + " >= '" + lotto + "'";
						}
					}
				}
				// Limiting the list to phase 1 shows each lot once per opening date instead of
				// once per phase row.
				lp.WHERE += " @AND " + Prodtes.NUMFASE +" = 1";
				HashMap<String, String> valoresel = Prodtes.lista(conn, progname,"Lista Lotti di Produzione", null, lp);
				// An empty map or an empty lot number means nothing was chosen, so neither
				// component is written.
				if (valoresel.size() == 0 || valoresel.get(Prodtes.NUMLOTTO).isEmpty())
					return;
				objtxt1.setText(valoresel.get(Prodtes.NUMLOTTO));
				// A MyLabel shows the date converted with Globs.convdate to the DATE_VIS form,
				// while a MyTextField receives the raw value through setMyText. Any other
				// component type is left unchanged.
				if(objlbl instanceof MyLabel) {
					((MyLabel)objlbl).setText(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, valoresel.get(Prodtes.DTLOTTOAPERT)));
				}
				else if(objlbl instanceof MyTextField) {
					((MyTextField)objlbl).setMyText(valoresel.get(Prodtes.DTLOTTOAPERT));
				}
			}
		});
	}

	/**
	 * Behaves like Prodmovcomp.lista. It appends an optional converted date filter to lp.WHERE,
	 * sets the title when one is given, always overwrites ORDERBY and returns the dialog's result
	 * map.
	 */
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, String dtlottoapert, ListParams lp) {
		if(lp == null)
			lp = new ListParams(TABLE);
		if(titolo != null)
			lp.TITOLO = titolo;
		if (dtlottoapert != null && !dtlottoapert.isEmpty())
			lp.WHERE += " @AND " + Prodtes.DTLOTTOAPERT +" = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert) + "'";
		lp.ORDERBY =
		" ORDER BY " + DTLOTTOAPERT + " DESC" +
		", " + NUMLOTTO + " DESC" +
		", " + NUMFASE + " DESC";
	
		return Popup_Lista.showDialog(conn, progname, Prodtes.TABLE, lp);
	}
}
