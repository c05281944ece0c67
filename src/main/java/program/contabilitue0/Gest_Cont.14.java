package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

// Gestione Contabile

public class Gest_Cont {

	/**
	 * Instance field unrelated to the static methods, which each build their own table objects.
	 */
	public DatabaseActions tab_ivamov = null;

	// ritorna il progressivo del registro iva
	public static Integer getLastNumIvamov(Connection conn, String codregiva, String regdate, int typedoc) {
		//
		Integer lastnum = 0;
		// The number restarts every year: only rows dated from Jan 1 to Dec 31 of the year of
		// regdate are considered.
		String query_sel = null;

		// If no row matches, or the query fails, lastnum stays 0 and the method returns 1; an SQL
		// NULL from MAX also reads as 0 through getInt.
		try {
			//
			// limiti annuali
			//
			String date1 = Database.escapeWildcardsForMySQL(Globs.getCampoData(1, regdate) + "-01-01", false);
			String date2 = Database.escapeWildcardsForMySQL(Globs.getCampoData(1, regdate) + "-12-31", false);
			// codice registro iva
			String codregiva_esc = Database.escapeWildcardsForMySQL(codregiva, false);

			// database tabella
			DatabaseActions tab_ivamov = new DatabaseActions(null, conn, "ivamov", null);
			// recordset
			ResultSet rs_ivamov = null;
			// query di selezione
			if (typedoc != 7 && typedoc != 8)
				// tutti i documenti del registro
				query_sel = "SELECT MAX(ivamov_numregiva)" + " FROM ivamov" + " WHERE ivamov_codregiva = " + "'"
						+ codregiva_esc + "'" + " AND " + "ivamov_date" + " >= " + "'" + date1 + "'" + " AND " + "ivamov_date"
						+ " <= " + "'" + date2 + "'";
			else
				// solo i documenti del tipo indicato
				query_sel = "SELECT MAX(ivamov_numregiva)" + " FROM ivamov" + " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code"
						+ " WHERE tabdoc_typedoc = " + typedoc + " AND " + "ivamov_codregiva" + " = " + "'"
						+ codregiva_esc + "'" + " AND " + "ivamov_date"
						+ " >= " + "'" + date1 + "'" + " AND " + "ivamov_date" + " <= " + "'" + date2 + "'";
			// esegue la query di selezione
			rs_ivamov = tab_ivamov.selectQuery(query_sel);
			// se il recordset è valido
			if (rs_ivamov != null) {
				// se il primo record esiste
				if (rs_ivamov.first()) {
					// num ultima registrazione iva
					lastnum = rs_ivamov.getInt("MAX(ivamov_numregiva)");
				}
				// chiude il recordset
				rs_ivamov.close();
			}
		} catch (SQLException e) {
			// The error is shown and the method still returns a number, so a failed read yields 1
			// rather than an exception.
			Globs.gest_errore(null, e, true, false);
		}

		// calcolo nuovo progressivo
		return ++lastnum;

	}

	// aggiornamento partite su tabella 'movcon'
	public static Boolean aggiorna_partite(Connection conn, Component context, String progname, Integer clifor_codetype,
			Integer mm, Integer cc, Integer ss, String rifdoccode, String rifdocdate, Integer rifdocnum,
			String rifdocgroup, Integer typepartita, boolean force) {
		// valore di ritorno
		boolean ret = true;

		// se parametri null o vuoti annulla tutto e ritorna
		if (Globs.checkNullEmpty(rifdoccode)) {
			// A reference without document code or date cannot identify an item, so nothing is
			// updated and the caller gets false rather than true.
			return (false);
		}
		if (Globs.checkNullEmptyDate(rifdocdate)) {
			return (false);
		}

		// se parametri null si imposta il default
		if (rifdocnum == null) {
			// Missing number and group are replaced by the same defaults in both the select and
			// the update where clause, so the two address the same rows.
			rifdocnum = Globs.DEF_INT;
		}
		if (rifdocgroup == null) {
			rifdocgroup = Globs.DEF_STRING;
		}

		// database tabella
		DatabaseActions tab_movcon = new DatabaseActions(context, conn, "movcon", progname, false, false, false);
		// query di selezione
		String query_sel = "SELECT *" + " FROM movcon" + " WHERE movcon_tipoconto = " + clifor_codetype + " AND "
				+ "movcon_mastro" + " = " + mm + " AND " + "movcon_conto" + " = " + cc + " AND " + "movcon_sottoconto"
				+ " = " + ss + " AND " + "movcon_rifdoccode" + " = " + "'"
				+ Database.escapeWildcardsForMySQL(rifdoccode, false) + "'" + " AND " + "movcon_rifdocdate" + " = "
				+ "'" + Database.escapeWildcardsForMySQL(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, rifdocdate),
						false) + "'"
				+ " AND " + "movcon_rifdocnum" + " = " + rifdocnum + " AND " + "movcon_rifdocgroup" + " = " + "'"
				+ Database.escapeWildcardsForMySQL(rifdocgroup, false) + "'";
		// filtro su movcon_typepartita
		if (typepartita != null) {
			// se è uguale a 0 si pone un filtro opposto
			if (typepartita.equals(0)) {
				// se forza aggiornamento
				if (force) {
					// prendiamo tutte tranne quelle a 0, 0 = aperta
					query_sel = query_sel + " AND movcon_typepartita <> 0";
				} else {
					// solo quelle a 1, 0 = aperta
					query_sel = query_sel + " AND movcon_typepartita = 1";
				}
			} else {
				// se non forza aggiornamento
				if (!force) {
					// solo quelle aperte, 0 = aperta
					query_sel = query_sel + " AND movcon_typepartita = 0";
				}
			}
		} else {
			// NON gestita
			query_sel = query_sel + " AND movcon_typepartita <> 2";
		}
		// esegue la query di selezione
		ResultSet rs_movcon = tab_movcon.selectQuery(query_sel);
		// se il recordset è valido
		if (rs_movcon != null) {
			// The loop tests isAfterLast before reading and never calls first(), so it relies on
			// the cursor from selectQuery already being on the first row; on an empty result
			// isAfterLast is false under JDBC, so an empty set must not reach getInt here.
			try {

				// accumula avere e dare
				Double acc_dare = Globs.DEF_DOUBLE;
				Double acc_avere = Globs.DEF_DOUBLE;
				// cicla sulle scritture
				while (true) {
					// controlla se finito
					if (rs_movcon.isAfterLast())
						break;
					// accumula dare e avere
					if (rs_movcon.getInt("movcon_sezione") == 0)
						acc_dare += rs_movcon.getDouble("movcon_importo");
					else
						acc_avere += rs_movcon.getDouble("movcon_importo");
					// vai in avanti
					rs_movcon.next();
				}

				// arrotonda i totali
				acc_dare = Globs.DoubleRound(acc_dare, Main.gv.decconto);
				// Totals are rounded to the account decimals before the equals() checks below, so
				// float drift such as 0.1+0.2 versus 0.3 does not leave a balanced item open.
				acc_avere = Globs.DoubleRound(acc_avere, Main.gv.decconto);

				// where
				tab_movcon.where.put("movcon_tipoconto", clifor_codetype);
				tab_movcon.where.put("movcon_mastro", mm);
				tab_movcon.where.put("movcon_conto", cc);
				tab_movcon.where.put("movcon_sottoconto", ss);
				tab_movcon.where.put("movcon_rifdoccode", rifdoccode);
				tab_movcon.where.put("movcon_rifdocdate",
						Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, rifdocdate));
				tab_movcon.where.put("movcon_rifdocnum", rifdocnum);
				tab_movcon.where.put("movcon_rifdocgroup", rifdocgroup);

				// NON gestita
				if (typepartita == null) {
					// se accumuli entrambi a zero allora questo sotto conto non gestisce le partite
					if (acc_dare.equals(Globs.DEF_DOUBLE) && acc_avere.equals(Globs.DEF_DOUBLE)) {
						// esce
						return (true);
					} else {
						// se corrispondono chiuso altrimenti aperta
						if (acc_dare.equals(acc_avere)) {
							// With no type requested the status is derived from the balance: equal
							// debit and credit totals mark the item closed (1), any difference
							// marks it open (0).
							tab_movcon.values.put("movcon_typepartita", 1);
						} else {
							tab_movcon.values.put("movcon_typepartita", 0);
						}
						// esegue l'update
						ret = tab_movcon.update();
						// esce
						return (ret);
					}
				}

				// sotto conto APERTO
				else if (typepartita.equals(0)) {

					// lo apre sempre
					tab_movcon.values.put("movcon_typepartita", 0);
					// esegue l'update
					ret = tab_movcon.update();
					// esce
					return (ret);
				}

				// sotto conto CHIUSO OPPURE NON GESTITO, per il nongestito fa la stessa cosa di
				// chiuso a meno che $force non sia === true
				else if (typepartita.equals(1) || typepartita.equals(2)) {

					// imposta il tipo partita richiesto
					tab_movcon.values.put("movcon_typepartita", typepartita);
					// SE $force === true
					if (force) {
						// esegue l'update
						ret = tab_movcon.update();
					} else {
						// sotto conto CHIUSO
						if (acc_dare.equals(acc_avere)) {
							// esegue l'update
							ret = tab_movcon.update();
						}
					}
					// esce
					return (ret);
				}

			} catch (SQLException e) {
				// On a read error the result is false; the finally block still closes the
				// recordset.
				Globs.gest_errore(context, e, true, true);
				ret = false;
			} finally {
				// chiude il recordset
				try {
					rs_movcon.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached when the select failed or typepartita is a value other than null, 0, 1 or 2, in
		// which case nothing is updated and true is returned.
		return (ret);

	}

	// aggiorna vecchi riferimenti a nuovi riferimenti nelle registrazioni
	public static Boolean aggiorna_riferimenti(Connection conn, Component context, String progname, MyHashMap rifdoc_old,
			MyHashMap rifdoc_new) {

		// valore di ritorno
		boolean ret = true;

		// database tabella
		DatabaseActions tab_regcon = new DatabaseActions(context, conn, "regcon", progname, false, false, false);
		// database tabella
		DatabaseActions tab_movcon = new DatabaseActions(context, conn, "movcon", progname, false, false, false);

		// regcon
		//
		// imposta i nuovi campi
		tab_regcon.values.put("regcon_rifdoccode", rifdoc_new.getString("tesdoc_code"));
		// Every registration carrying the old document reference is moved to the new one; the
		// where clause has no account filter for regcon.
		tab_regcon.values.put("regcon_rifdocdate", rifdoc_new.getDateDB("tesdoc_date"));
		tab_regcon.values.put("regcon_rifdocnum", rifdoc_new.getInt("tesdoc_num"));
		tab_regcon.values.put("regcon_rifdocgroup", rifdoc_new.getString("tesdoc_group"));
		//
		// where con i vecchi campi
		tab_regcon.where.put("regcon_rifdoccode", rifdoc_old.getString("tesdoc_code"));
		tab_regcon.where.put("regcon_rifdocdate", rifdoc_old.getDateDB("tesdoc_date"));
		// Null getters here would put nulls in the where clause; both maps are expected to hold
		// all four tesdoc keys.
		tab_regcon.where.put("regcon_rifdocnum", rifdoc_old.getInt("tesdoc_num"));
		tab_regcon.where.put("regcon_rifdocgroup", rifdoc_old.getString("tesdoc_group"));
		//
		// esegue l'update
		ret = tab_regcon.update();

		// movcon
		//
		// imposta i nuovi campi
		tab_movcon.values.put("movcon_rifdoccode", rifdoc_new.getString("tesdoc_code"));
		tab_movcon.values.put("movcon_rifdocdate", rifdoc_new.getDateDB("tesdoc_date"));
		tab_movcon.values.put("movcon_rifdocnum", rifdoc_new.getInt("tesdoc_num"));
		tab_movcon.values.put("movcon_rifdocgroup", rifdoc_new.getString("tesdoc_group"));
		//
		// where con i vecchi campi
		tab_movcon.where.put("movcon_rifdoccode", rifdoc_old.getString("tesdoc_code"));
		tab_movcon.where.put("movcon_rifdocdate", rifdoc_old.getDateDB("tesdoc_date"));
		tab_movcon.where.put("movcon_rifdocnum", rifdoc_old.getInt("tesdoc_num"));
		tab_movcon.where.put("movcon_rifdocgroup", rifdoc_old.getString("tesdoc_group"));
		//
		// tipo conto e sotto conto del soggetto
		tab_movcon.where.put("movcon_tipoconto", rifdoc_old.getInt("tesdoc_typesogg"));
		// Unlike regcon, movcon rows are limited to the document's subject, so lines of the same
		// registration on other accounts keep the old reference.
		tab_movcon.where.put("movcon_sottoconto", rifdoc_old.getInt("tesdoc_cliforcode"));
		//
		// esegue l'update
		ret = tab_movcon.update();

		// Only the movcon result is returned; the outcome of the regcon update is overwritten.
		return (ret);

	}

	// aggiorna il progressivo contabile
	public static boolean aggiorna_progrcont(Connection conn, Component context, String progname, Statement st_batch,
			boolean execbatch, MyHashMap values, boolean inverso) {

		// valore di ritorno
		boolean ret = true;

		// Calling with execbatch true only flushes statements queued by earlier calls; values is
		// ignored on that call.
		try {
			// se il parametro execbatch è true E il parametro $st_batch è valido si
			// deve eseguire il batch
			if (execbatch && st_batch != null) {
				// esegue il batch
				st_batch.executeBatch();
				// esce
				return (true);
			}
			// controlla la validità del vettore
			if (values == null || values.isEmpty()) {
				return (ret);
			}
			// controllo importo a zero
			if (Globs.checkNullZero(values.getDouble("movcon_importo"))) {
				// A zero amount would change nothing but the progress date, so the update is
				// skipped and true is returned.
				return (ret);
			}
			// forza importo con valore + o -
			Double importo = values.getDouble("movcon_importo");
			// inverso flips the sign so that removing an entry subtracts what adding it had added,
			// e.g. 100.0 becomes -100.0.
			if (inverso)
				importo = importo * -1.0;
			// query di update
			String queryupd = Globs.DEF_STRING;
			// aggiorna il progressivo
			if (values.getInt("movcon_tipoconto").equals(2)) {
				// colonna da cambiare
				String setcol = "pconti_prgdare";
				// se il progressivo da aggiornare è quello dell'AVERE
				if (values.getInt("movcon_sezione").equals(1)) {
					// colonna da cambiare
					setcol = "pconti_prgavere";
				}
				// query di update
				queryupd = "UPDATE pconti" + " SET " + "pconti_dtprogr" + " = " + "'"
						+ Database.escapeWildcardsForMySQL(values.getDateDB("movcon_date"), false) + "'" + "," + setcol
						+ " = (" + " CASE " + " WHEN (" + setcol
						+ " + " + importo + ")" + " < 0" + " THEN 0" + " ELSE (ROUND(" + setcol + " + " + importo + ","
						+ Main.gv.decconto + "))" + " END)" + " WHERE " + "pconti_mastro"
						+ " = " + values.getInt("movcon_mastro") + " AND " + "pconti_conto" + " = "
						+ values.getInt("movcon_conto") + " AND " + "pconti_sottoconto" + " = "
						+ values.getInt("movcon_sottoconto");
			} else {
				// colonna da cambiare
				String setcol = "clifor_prgdare";
				// se il progressivo da aggiornare è quello dell'AVERE
				if (values.getInt("movcon_sezione").equals(1)) {
					// colonna da cambiare
					setcol = "clifor_prgavere";
				}
				// query di update
				queryupd = "UPDATE clifor" + " SET " + "clifor_dtprogr" + " = " + "'"
						+ Database.escapeWildcardsForMySQL(values.getDateDB("movcon_date"), false) + "'" + "," + setcol
						+ " = (" + " CASE " + " WHEN (" + setcol
						+ " + " + importo + ")" + " < 0" + " THEN 0" + " ELSE (ROUND(" + setcol + " + " + importo + ","
						+ Main.gv.decconto + "))" + " END)" + "," + "clifor_espcontab"
						+ " = " + "(ROUND(" + "clifor_prgdare" + " - "
						+ "clifor_prgavere" + "," + Main.gv.decconto + "))"
						+ " WHERE " + "clifor_codetype" + " = " + values.getInt("movcon_tipoconto") + " AND "
						+ "clifor_code" + " = " + values.getInt("movcon_sottoconto");
			}
			// se la query è valida
			if (!Globs.checkNullEmpty(queryupd)) {
				// se il batch è valido
				if (st_batch != null) {
					// aggiunge la query al batch
					st_batch.addBatch(queryupd);
				} else {
					// esegue la query di update
					conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
							.executeUpdate(queryupd);
				}
			}
		} catch (SQLException e) {
			// Failure is reported and turned into false; when batching, an error may surface only
			// later at executeBatch.
			Globs.gest_errore(context, e, true, true);
			ret = false;
		}

		return (ret);

	}

	// azzera i riferimenti alla registrazione contabile nei cespiti
	public static Boolean pulisci_contquoteamm(Connection conn, Component context, String progname, MyHashMap causcon,
			String regcon_date, Integer regcon_num) {
		// valore di ritorno
		boolean ret = true;

		// se parametri null o vuoti annulla tutto e ritorna
		if (Globs.checkNullEmptyDate(regcon_date)) {
			// Missing date, zero number or missing reason make this a no-op that still reports
			// true.
			return (ret);
		}
		if (Globs.checkNullZero(regcon_num)) {
			return (ret);
		}
		if (causcon == null || causcon.isEmpty()) {
			return (ret);
		}

		//
		// se non abilita la gestione cespiti
		//
		if (!causcon.getBoolean("causcon_abilcespiti")) {
			// Asset links are cleared only when the reason enables asset management; otherwise
			// true with no update.
			return (ret);
		}

		//
		// cespmov
		//
		DatabaseActions tab_cespmov = new DatabaseActions(context, conn, "cespmov", progname, false, false,
				false);
		// where
		tab_cespmov.where.put("cespmov_regconcaus", causcon.getString("causcon_code"));
		// Rows are matched by reason, date and number; the link fields are reset to their
		// defaults, not deleted.
		tab_cespmov.where.put("cespmov_regcondate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, regcon_date));
		tab_cespmov.where.put("cespmov_regconnum", regcon_num);
		// set
		tab_cespmov.values.put("cespmov_regconcaus", Globs.DEF_STRING);
		tab_cespmov.values.put("cespmov_regcondate", Globs.DEF_DATE);
		tab_cespmov.values.put("cespmov_regconnum", Globs.DEF_INT);
		// esegue l'update
		ret = tab_cespmov.update(false);

		//
		// cespanagr
		//
		DatabaseActions tab_cespanagr = new DatabaseActions(context, conn, "cespanagr", progname, false, false,
				false);
		// where
		tab_cespanagr.where.put("cespanagr_venregdate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, regcon_date));
		// The sale data on the asset is matched by date and number only, without the reason code.
		tab_cespanagr.where.put("cespanagr_venregnum", regcon_num);
		// set
		tab_cespanagr.values.put("cespanagr_venregdate", Globs.DEF_DATE);
		tab_cespanagr.values.put("cespanagr_venregnum", Globs.DEF_INT);
		tab_cespanagr.values.put("cespanagr_venfattdt", Globs.DEF_DATE);
		tab_cespanagr.values.put("cespanagr_venfattnum", Globs.DEF_INT);
		tab_cespanagr.values.put("cespanagr_venfattval", Globs.DEF_DOUBLE);
		// esegue l'update
		ret = tab_cespanagr.update(false);

		// Only the cespanagr result is returned; a failed cespmov update is not reported.
		return (ret);

	}

	// ritorna il totale incassato di un documento
	public static Double getDocTotIncass(Connection conn, Component context, String progname, Integer clifor_codetype,
			Integer mm, Integer cc, Integer ss, String rifdoccode, String rifdocdate, Integer rifdocnum,
			String rifdocgroup) {
		// valore di ritorno
		// inizializza il totale incassato
		Double totincass = Globs.DEF_DOUBLE;

		// database tabella
		DatabaseActions tab_movcon = new DatabaseActions(context, conn, "movcon", progname, false, false, false);

		// query di selezione
		String query_sel = "SELECT SUM(movcon_importo) AS movcon_importo" + " FROM movcon" + " WHERE "
				+ "movcon_tipoconto" + " = " + clifor_codetype + " AND " + "movcon_mastro" + " = " + mm + " AND "
				+ "movcon_conto" + " = " + cc + " AND " + "movcon_sottoconto" + " = " + ss + " AND "
				+ "movcon_rifdoccode" + " = " + "'" + Database.escapeWildcardsForMySQL(rifdoccode, false) + "'"
				+ " AND " + "movcon_rifdocdate" + " = " + "'"
				+ Database.escapeWildcardsForMySQL(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, rifdocdate), false)
				+ "'" + " AND " + "movcon_rifdocnum" + " = " + rifdocnum + " AND " + "movcon_rifdocgroup" + " = "
				+ "'" + Database.escapeWildcardsForMySQL(rifdocgroup, false) + "'" + " AND "
				+ "movcon_sezione" + " = " + 1;

		// esegue la query di selezione
		ResultSet rs_movcon = tab_movcon.selectQuery(query_sel);

		// SUM over no rows gives SQL NULL, which getDouble reads as 0, so an unpaid document
		// yields 0.0.
		try {

			// se il recordset è valido
			if (rs_movcon != null) {

				// se il primo record esiste
				if (rs_movcon.first()) {

					// legge il totale incassato
					totincass = rs_movcon.getDouble("movcon_importo");
				}

				// chiude il recordset
				rs_movcon.close();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
		}

		// Only credit lines (sezione 1) are summed; on error the default value is returned.
		return (totincass);
	}

}
