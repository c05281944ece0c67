/*
 * Reminds the user of due dates of active transport vehicles. checkNotif reads the company
 * parameters to decide whether to run at this moment and how many days before and after a due date
 * to warn. It then scans the active vehicles in code order and computes each due date as the last
 * date plus its period in months. All the due dates inside the window are shown together in a
 * single HTML message.
 */
package program.trasporti;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.globs.Globs;
import program.trasporti.db.Traspmezzi;

// Funzioni comuni del modulo trasporti
public class Gest_Trasp {

	// Scadenze controllate: colonna (senza prefisso) e descrizione
	private static final String[][] SCADENZE = {
			{"tagliando", "Tagliando"},
			{"revisione", "Revisione"},
			{"bollopag", "Bollo"},
			{"assicuraz", "Assicurazione"}};

	// Avviso delle scadenze dei mezzi di trasporto
	// action: 0 all'accesso, 1 all'uscita del programma
	public static void checkNotif(Component context, Connection conn, Integer action) {
		// Without company parameters or a connection there is nothing to check.
		if (Globs.PARAMAZI == null || conn == null) return;
		int avv = Globs.PARAMAZI.getInt("paramazi_traspmezzi_avvscad");
		if (avv <= 0) return;
		// 1 sempre, 2 all'accesso, 3 all'uscita
		if (action.equals(0) && avv == 3) return;
		// With avv 2 the check runs only on access, with 3 only on exit, and with 1 on both.
		if (action.equals(1) && avv == 2) return;

		// Negative day counts are clamped to zero.
		int antescad = Math.max(0, Globs.PARAMAZI.getInt("paramazi_traspmezzi_antescad"));
		int postscad = Math.max(0, Globs.PARAMAZI.getInt("paramazi_traspmezzi_postscad"));
		// con zero giorni si avvisa per i 30 giorni successivi alla scadenza
		if (postscad == 0) postscad = 30;

		Calendar oggi = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
		Calendar dtiniz = (Calendar) oggi.clone();
		dtiniz.add(Calendar.DAY_OF_MONTH, -postscad);
		Calendar dtfine = (Calendar) oggi.clone();
		// The window runs from postscad days before today to antescad days after it: with antescad
		// 15 and postscad 0 (taken as 30), a due date counts from 30 days ago to 15 days ahead.
		dtfine.add(Calendar.DAY_OF_MONTH, antescad);

		DatabaseActions tab = new DatabaseActions(context, conn, Traspmezzi.TABLE, null, true, false, false);
		ResultSet rs = tab.selectQuery("SELECT * FROM " + Traspmezzi.TABLE + " WHERE " + Traspmezzi.STATUS + " = " + Traspmezzi.STATUS_ATTIVO
				+ " ORDER BY " + Traspmezzi.CODE);
		if (rs == null) return;

		StringBuilder elenco = new StringBuilder();
		try {
			// selectQuery restituisce il result set già sulla prima riga
			do {
				for (String[] scad : SCADENZE) {
					String date = rs.getString("traspmezzi_" + scad[0] + "_date");
					int mesi = rs.getInt("traspmezzi_" + scad[0] + "_mesi");
					// A deadline is skipped when its notice flag is off, its last date is empty or
					// its period equals Globs.DEF_INT.
					if (!rs.getBoolean("traspmezzi_" + scad[0] + "_notif") || Globs.checkNullEmptyDate(date) || mesi == Globs.DEF_INT) continue;
					Calendar c = Globs.chartocalendar(date);
					// A revision dated with period 12 is due twelve months after that date.
					c.add(Calendar.MONTH, mesi);
					if (c.before(dtiniz) || c.after(dtfine)) continue;
					// Each due date in the window adds one line, which reads "scaduto" if it falls
					// before today and "in scadenza" otherwise.
					elenco.append(rs.getString(Traspmezzi.CODE)).append(" - ").append(rs.getString(Traspmezzi.DESCRIPT))
						  .append(" ").append(rs.getString(Traspmezzi.TARGA)).append(": ").append(scad[1])
						  .append(c.before(oggi) ? " scaduto il " : " in scadenza il ")
						  .append(Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE)).append("<BR>");
				}
			} while (rs.next());
		} catch (SQLException e) {
			// On a read error the error is shown and no reminder appears, even for lines already
			// collected.
			Globs.gest_errore(context, e, true, false);
			return;
		} finally {
			try {rs.close();} catch (SQLException e) {e.printStackTrace();}
		}

		if (elenco.length() > 0) {
			Globs.mexbox(context, "PROMEMORIA",
					"<HTML><h2><font color=red><strong><center>SCADENZE MEZZI DI TRASPORTO</center><BR></strong></font></h2>"
					+ "<h3>" + elenco + "</h3><BR></HTML>", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
