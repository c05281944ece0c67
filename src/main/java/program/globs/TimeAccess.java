/*
 * Limits a user to per-weekday time windows read from an access record. The constructor splits the
 * stored schedule strings. checkAbilNow compares the database server's current time and weekday
 * against them, and setTimerAccess starts a background timer that repeats that check. When a check
 * fails, the timer task warns the user, clears the permission flags of each instance returned by
 * Gest_Lancio.getInstances() and cancels itself. When scheduling is disabled, every check passes
 * and no timer starts.
 */
package program.globs;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;

import program.db.generali.Accessi;

public class TimeAccess {
	private Component context = null;
	private boolean pianifabil = false;
	private String[] vett_seldays = null;
	private String[] vett_orainiz1 = null;
	private String[] vett_orafine1 = null;
	private String[] vett_orainiz2 = null;
	private String[] vett_orafine2 = null;
	private Timer timer = null;

	public TimeAccess(Component context, MyHashMap accessi) {
		this.context = context;
		// When no access record is passed, the record for the current user and group is loaded.
		if (accessi == null) accessi = Accessi.getAccessApplic(Globs.DB.DBAZI_NAME, Globs.UTENTE.getString("utenti_name"), Globs.UTENTE.getString("utenti_gruppo"), Globs.DEF_STRING);
		if (accessi != null) {
			this.pianifabil = accessi.getBoolean("accessi_pianifabil");
			if (this.pianifabil) {
				// Each schedule string holds one "~"-separated entry per weekday, index 0 being
				// Monday. The -1 limit keeps trailing empty entries so the indexes stay aligned.
				this.vett_seldays = accessi.getString("accessi_pianifgiorn").split("~", -1);
				this.vett_orainiz1 = accessi.getString("accessi_pianifiniz1").split("~", -1);
				this.vett_orafine1 = accessi.getString("accessi_pianiffine1").split("~", -1);
				this.vett_orainiz2 = accessi.getString("accessi_pianifiniz2").split("~", -1);
				this.vett_orafine2 = accessi.getString("accessi_pianiffine2").split("~", -1);
			}
		}
	}

	public boolean isPianifAbil() {
		return this.pianifabil;
	}
	
	/**
	 * Returns true when scheduling is off or there is no general connection, without querying.
	 * Also returns true when the query fails or returns no row.
	 */
	public boolean checkAbilNow() {
		// Se è disabilitato il controllo, per default è abilitato l'utilizzo in ogni momento:
		boolean abil = true;
		if (!this.pianifabil) return abil;
		if (Globs.DB.CONN_DBGEN == null) return abil;
		ResultSet rs = null;
		Statement stmt = null;
		// Time and weekday come from the database server, so the check follows the server clock
		// rather than the client's.
		String query = "SELECT TIME(NOW()) AS currtime, DAYOFWEEK(NOW()) AS currday;";
		try {
			stmt = Globs.DB.CONN_DBGEN.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(query);
			if (rs != null) if (rs.first()) {
				String currtime = "";
				String orainiz1 = "";
				String orafine1 = "";
				String orainiz2 = "";
				String orafine2 = "";
				int currday = rs.getInt("currday");
				// DAYOFWEEK gives 1 for Sunday up to 7 for Saturday; this remaps it to Monday = 1
				// through Sunday = 7. For example, Sunday 1 becomes 7 (index 6) and Wednesday 4
				// becomes 3 (index 2).
				if (currday == 1) currday = 7;
				else currday = currday - 1; // 1 = Domenica
				for (int x = 0; x < vett_seldays.length; x++)
					if (!Globs.chartobool(vett_seldays[currday - 1])) {
						abil = false;
						break;
					}
				if (!abil) return false;
				currtime = rs.getString("currtime");
				// Stored times have no seconds, so ":00" is appended to match the HH:MM:SS text of
				// TIME(). For example, "08:30" becomes "08:30:00" and compares as text against
				// "08:45:12".
				orainiz1 = vett_orainiz1[currday - 1].concat(":00");
				orafine1 = vett_orafine1[currday - 1].concat(":00");
				orainiz2 = vett_orainiz2[currday - 1].concat(":00");
				orafine2 = vett_orafine2[currday - 1].concat(":00");
				abil = false;
				// Both bounds are inclusive. With windows 08:00-12:00 and 14:00-18:00, 12:00:00 is
				// allowed while 13:00:00 fails both windows.
				if (currtime.compareTo(orainiz1) >= 0 && currtime.compareTo(orafine1) <= 0) abil = true;
				else if (currtime.compareTo(orainiz2) >= 0 && currtime.compareTo(orafine2) <= 0) abil = true;
			}
		} catch (SQLException ex) {
			Globs.gest_errore(null, ex, true, false);
		} finally {
			  try { if (rs != null) rs.close(); } catch (SQLException ex) { ex.printStackTrace(); }
		}
		return abil;
	}

	/**
	 * Starts at most one timer per instance, and only when scheduling is enabled. The first check
	 * runs immediately and then repeats every Globs.FREQCTRLACC milliseconds.
	 */
	public void setTimerAccess() {
		if (this.timer != null) return;
		if (!this.pianifabil) return;
		this.timer = new Timer();
		TaskAccess taskaccess = new TaskAccess();
		this.timer.schedule(taskaccess, 0, Globs.FREQCTRLACC);
	}

	private class TaskAccess extends TimerTask {
		public void run() {
			if (!checkAbilNow()) {
				Globs.mexbox(context, "Attenzione", "L'utente corrente ha terminato l'operatività nella fascia di orario consentita.\nTutte le operazioni sono state bloccate.\nSi consiglia di salvare eventuali documenti in sospeso.", JOptionPane.WARNING_MESSAGE);

				//-- All'utente viene inibito l'uso di tutte le funzionalità ...
				Gest_Lancio gl;
				java.util.List instances = Gest_Lancio.getInstances();
				for (int x = 0; x < instances.size(); x++) {
					gl = ((Gest_Lancio) instances.get(x));
					gl.inserimento = false;
					gl.modifica = false;
					gl.cancellazione = false;
					gl.importa = false;
					gl.exporta = false;
					gl.stampaexp = false;
					gl.sendemail = false;
					gl.multicanc = false;
					gl.multimodif = false;
					gl.arcdocinsert = false;
					gl.arcdocdelete = false;
					gl.arcfoldinsert = false;
					gl.arcfoldrename = false;
					gl.arcfolddelete = false;
				}
				// Cancelling stops further checks, so the warning appears once. The timer field
				// stays set, so setTimerAccess will not schedule again.
				this.cancel();
				return;
			}
		}
	}
}
