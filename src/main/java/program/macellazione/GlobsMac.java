/*
 * Shared constants and static database helpers for slaughtering. scrivi_macmov rebuilds a
 * document's animal movements: it clears the old ones through annulla_macmov, reads the warehouse
 * rows when none are passed, finds each row's animal by lot through findAnacapDocPrint and inserts
 * one macmov per row. Births are kept in two steps: aggiorna_macparti rewrites the mother's
 * macparti rows, and aggiorna_daticapo then copies the latest of them into anacap, so it must run
 * second. Lot codes come from the category's method or, failing that, the species' method, and
 * prints group rows by layout with one page per row.
 */
package program.macellazione;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyProgressPanel;

/**
 * Costanti e funzioni comuni della macellazione (anagrafica capi, movimenti animali dei documenti,
 * parti, storico stazionamento, lotti, certificati ed etichette). Negli array *_ITEMS la posizione
 * e' il valore salvato nel database e confrontato nel codice: nuove voci solo in fondo.
 */
public class GlobsMac {

	// codici delle specie animali predefinite (macspecie_code), non cancellabili
	public static final String SPEC_BOV = "BOV";
	public static final String SPEC_SUI = "SUI";
	public static final String SPEC_OVI = "OVI";
	public static final String SPEC_CAP = "CAP";
	public static final String SPEC_AVI = "AVI";
	public static final String SPEC_EQU = "EQU";

	/**
	 * By the position rule these store 0 for "Tutti", 1 for the first choice and 2 for the second.
	 */
	public static String [] SCELTA_ITEMS = {"Tutti","No","Si"};
	public static String [] SCSEX_ITEMS = {"Tutti","Maschi","Femmine"};
	public static String [] SESSO_ITEMS = {"Maschio","Femmina"};
	public static String [] ORIGINE_ITEMS = {"Nato in Italia","Nato in un paese dell'Unione Europea","Nato in un paese extra UE"};
	// 0 e 1 leggono l'allevamento e la fiera di provenienza
	public static String [] MOTING_ITEMS = {"Da allevamento","Da fiera o mercato","Nascita in stalla"};
	// 2 e' obbligatorio con la data di macellazione
	public static String [] MOTUSC_ITEMS = {"","Verso allevamento","Verso macello","Morte","Verso fiera","Verso mercato"};
	// categorie di macellazione dei bovini (A-E, V, Z)
	public static String [] CATMAC_ITEMS = {"",
	                                        "A - Maschi non castrati di eta' inferiore a 2 anni",
	                                        "B - Altri maschi non castrati",
	                                        "C - Maschi castrati",
	                                        "D - Femmine che hanno gia' figliato",
	                                        "E - Altre femmine",
	                                        "V - Animali di eta' non superiore a 8 mesi",
	                                        "Z - Animali di eta' compresa tra 8 e 12 mesi"};
	// classi di conformazione delle carcasse
	public static String [] CLSMAC_ITEMS = {"","S - Superiore","E - Eccellente","U - Ottima","R - Buona","O - Abbastanza buona","P - Mediocre"};
	// stato di ingrassamento delle carcasse
	public static String [] STATING_ITEMS = {"","1 - Scarso","2 - Leggero","3 - Medio","4 - Abbondante","5 - Molto abbondante"};
	/**
	 * Stored as 0, 1 or 2 in that order.
	 */
	public static String [] GIACTYPECHECK_ITEMS = {"Nessun controllo","Controllo con avviso","Controllo bloccante"};
	// 0 = non impostato: per la categoria vale la specie, per la specie il numero interno
	public static String [] LOTMACMODE_ITEMS = {"Non impostato","Numero interno","Data di macellazione (AAAAMMGG)","Data di macellazione e numero interno","Matricola, data di macellazione e numero interno"};
	/**
	 * getLottoCode puts the sigla after the lot only for 1, "Dopo il lotto"; any other stored
	 * value puts it in front.
	 */
	public static String [] LOTMACSIGLAPOS_ITEMS = {"Prima del lotto","Dopo il lotto"};
	public static String [] MACFARMART_DOSETYPE_ITEMS = {"Per capo","Per kg di peso vivo"};
	public static String [] PARTITE_ITEMS = {"Tutte","Aperte","Chiuse"};
	public static String [] STPROUFF_ITEMS = {"Stampa di prova","Stampa ufficiale"};

	/* carica nella combo i codici delle specie animali: false se non ce ne sono */
	public static boolean setComboSpecie(Connection conn, MyComboBox combo) {
		// Returns false without touching the combo when either argument is null.
		if (conn == null || combo == null) return false;
		boolean found = false;
		try (PreparedStatement ps = conn.prepareStatement("SELECT macspecie_code FROM macspecie ORDER BY macspecie_code");
		     ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				// Codes are appended to whatever the combo already holds, ordered by code.
				combo.addItem(rs.getString("macspecie_code"));
				found = true;
			}
		} catch (SQLException e) {
			// A database error returns false with no message, and codes already added stay in the
			// combo.
			return false;
		}
		return found;
	}

	/* condizione sui capi dal codice (marca auricolare) o da anno e numero interno */
	public static String getFiltroCapi(String codcapo, String anno, String numint, String oper) {
		// No non-empty argument gives an empty string; each one adds its own " @AND" clause using
		// the given operator.
		String where = Globs.DEF_STRING;
		if (!Globs.checkNullEmpty(codcapo))
			where += " @AND anacap_codcapo " + oper + " '" + codcapo.replace("'", "''") + "'";
		if (!Globs.checkNullEmpty(anno))
			where += " @AND anacap_anno " + oper + " '" + anno.replace("'", "''") + "'";
		if (!Globs.checkNullEmpty(numint))
			where += " @AND anacap_numint " + oper + " " + Globs.chartoint(numint);
		return where;
	}

	/* marca auricolare dei bovini: sigla della nazione e fino a 12 cifre (IT e 12 cifre in Italia) */
	public static boolean checkIdentificativo(String codcapo) {
		if (Globs.checkNullEmpty(codcapo)) return false;
		// Trimmed and upper-cased first, so " it123456789012 " passes.
		String cod = codcapo.trim().toUpperCase();
		// IT codes need exactly 12 digits, so "IT12345" fails; other codes need two letters and 1
		// to 12 digits, so "DE12345" passes and "DE" alone fails.
		if (cod.startsWith("IT")) return cod.matches("IT[0-9]{12}");
		return cod.matches("[A-Z]{2}[0-9]{1,12}");
	}

	/* capo del lotto indicato nella riga del documento, con i dati di specie e categoria */
	public static ResultSet findAnacapDocPrint(Connection conn, Component context, Gest_Lancio gl, String date, String numlotto) {
		// An empty lot, or no connection, returns null without querying.
		if (conn == null || Globs.checkNullEmpty(numlotto)) return null;
		String query = "SELECT * FROM anacap"
				+ " LEFT JOIN macspecie ON macspecie_code = anacap_specie"
				+ " LEFT JOIN maccatspe ON maccatspe_codespecie = anacap_specie AND maccatspe_codecatspe = anacap_catspec"
				+ " WHERE anacap_lotmac = ?";
		// With a date, only animals slaughtered on or before it match; the second parameter is
		// bound only in that case, matching this placeholder.
		if (!Globs.checkNullEmptyDate(date)) query += " AND anacap_dtmac <= ?";
		// Most recent slaughter first, so the returned row is the latest animal that carries the
		// lot.
		query += " ORDER BY anacap_dtmac DESC";
		try {
			// A scrollable result lets first() test for a row and leave the cursor on it; the
			// caller reads from there and closes the ResultSet.
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, numlotto);
			if (!Globs.checkNullEmptyDate(date)) ps.setString(2, date);
			ResultSet rs = ps.executeQuery();
			if (rs.first()) return rs;
			// No match returns null after closing the empty result.
			rs.close();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
		return null;
	}

	/* cancella i movimenti animali del documento */
	public static boolean annulla_macmov(Connection conn, Component context, String progname, String code, String date, Integer num, String group, Integer typesogg, Integer cliforcode) {
		// All six values form the document key, so only movements of that document and subject are
		// removed.
		DatabaseActions tab = new DatabaseActions(context, conn, "macmov", progname, true, false, false);
		tab.where.put("macmov_code", code);
		tab.where.put("macmov_date", date);
		tab.where.put("macmov_num", num);
		tab.where.put("macmov_group", group);
		tab.where.put("macmov_type", typesogg);
		tab.where.put("macmov_cliforcode", cliforcode);
		return tab.delete();
	}

	/**
	 * Riscrive i movimenti animali del documento: cancella quelli scritti col soggetto precedente e ne
	 * scrive uno per ogni riga di magazzino col lotto di un capo. Senza righe in input le legge da
	 * movmag.
	 */
	public static boolean scrivi_macmov(Connection conn, Component context, Gest_Lancio gl, String code, String date, Integer num, String group, Integer typesogg, Integer cliforcode, Integer old_clifor, ArrayList<MyHashMap> vett_movmag) {
		// Without a launch context the program name is "GlobsMac".
		String progname = (gl == null ? "GlobsMac" : gl.applic);
		// Clears the movements written under the previous subject, or under the current one when
		// old_clifor is null; if this fails nothing is written.
		if (!annulla_macmov(conn, context, progname, code, date, num, group, typesogg, old_clifor == null ? cliforcode : old_clifor))
			return false;
		// When the subject changed, movements already under the new subject are cleared too, so
		// the rewrite does not duplicate them.
		if (old_clifor != null && !old_clifor.equals(cliforcode))
			annulla_macmov(conn, context, progname, code, date, num, group, typesogg, cliforcode);

		if (vett_movmag == null) {
			DatabaseActions tab_movmag = new DatabaseActions(context, conn, "movmag", progname, true, false, false);
			tab_movmag.where.put("movmag_code", code);
			tab_movmag.where.put("movmag_date", date);
			tab_movmag.where.put("movmag_num", num);
			tab_movmag.where.put("movmag_group", group);
			tab_movmag.where.put("movmag_typesogg", typesogg);
			tab_movmag.where.put("movmag_cliforcode", cliforcode);
			// Warehouse rows are read under the new cliforcode; a null result means there is
			// nothing to write and counts as success.
			vett_movmag = DatabaseActions.getArrayListFromRS(tab_movmag.select(), null, true);
			if (vett_movmag == null) return true;
		}

		boolean ret = true;
		// Counts only the rows that produce a movement: rows with lots L1, none, L2 give sub-rows
		// 1 and 2.
		int sottoriga = 0;
		for (MyHashMap movmag : vett_movmag) {
			// Rows with no lot are skipped, and so are lots that match no animal.
			if (Globs.checkNullEmpty(movmag.getString("movmag_numlotto"))) continue;
			// No date is passed, so the latest animal with that lot is used whatever the document
			// date.
			ResultSet anacap = findAnacapDocPrint(conn, context, gl, null, movmag.getString("movmag_numlotto"));
			if (anacap == null) continue;
			try {
				sottoriga++;
				DatabaseActions tab = new DatabaseActions(context, conn, "macmov", progname, true, false, false);
				tab.values.put("macmov_codemov", movmag.getString("movmag_codemov"));
				tab.values.put("macmov_code", code);
				tab.values.put("macmov_date", date);
				tab.values.put("macmov_num", num);
				tab.values.put("macmov_group", group);
				tab.values.put("macmov_type", typesogg);
				tab.values.put("macmov_cliforcode", cliforcode);
				tab.values.put("macmov_riga", movmag.getInt("movmag_riga"));
				tab.values.put("macmov_sottoriga", sottoriga);
				tab.values.put("macmov_specie", anacap.getString("anacap_specie"));
				tab.values.put("macmov_codcapo", anacap.getString("anacap_codcapo"));
				tab.values.put("macmov_anno", anacap.getString("anacap_anno"));
				tab.values.put("macmov_numint", anacap.getInt("anacap_numint"));
				tab.values.put("macmov_lotmac", anacap.getString("anacap_lotmac"));
				tab.values.put("macmov_mod4car", anacap.getString("anacap_mod4car"));
				tab.values.put("macmov_mod4scar", anacap.getString("anacap_mod4scar"));
				tab.values.put("macmov_codepro", movmag.getString("movmag_codepro"));
				tab.values.put("macmov_descpro", movmag.getString("movmag_descpro"));
				tab.values.put("macmov_quantita", movmag.getDouble("movmag_quantita"));
				tab.values.put("macmov_numpezzi", movmag.getInt("movmag_numpezzi"));
				tab.values.put("macmov_prezlordiva", movmag.getDouble("movmag_prezlordiva"));
				tab.values.put("macmov_preznettiva", movmag.getDouble("movmag_preznettiva"));
				tab.values.put("macmov_impolordiva", movmag.getDouble("movmag_impolordiva"));
				tab.values.put("macmov_imponettiva", movmag.getDouble("movmag_imponettiva"));
				// Closed once its values are copied, before the insert.
				anacap.close();
				// A failed insert or read marks the result false, but the remaining rows are still
				// written.
				if (!tab.insert(Globs.DB_INS)) ret = false;
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Aggiorna i parti della madre: per ogni data di parto dei suoi figli (anacap_auricmadre) una riga
	 * di macparti col numero dei nati. keys ha specie e codice della madre ed eventualmente la data di
	 * parto da aggiornare; con tutti=true ricalcola tutte le date.
	 */
	public static boolean aggiorna_macparti(Connection conn, Component context, String progname, MyHashMap keys, boolean mexerr, boolean tutti) {
		String specie = keys.getString("anacap_specie");
		String codcapo = keys.getString("anacap_codcapo");
		// Without species and ear tag there is nothing to update, and that counts as success.
		if (Globs.checkNullEmpty(specie) || Globs.checkNullEmpty(codcapo)) return true;
		String dtparto = keys.getDateDB("anacap_dtparto");
		try {
			String query = "SELECT anacap_dtnasc, COUNT(*) AS numnati FROM anacap WHERE anacap_specie = ? AND anacap_auricmadre = ?";
			// One birth date is rebuilt only when tutti is false and a date is given; otherwise
			// every date of the mother is rebuilt.
			boolean perdata = !tutti && !Globs.checkNullEmptyDate(dtparto);
			if (perdata) query += " AND anacap_dtnasc = ?";
			query += " GROUP BY anacap_dtnasc";

			DatabaseActions tab_del = new DatabaseActions(context, conn, "macparti", progname, true, false, false);
			tab_del.where.put("macparti_specie", specie);
			tab_del.where.put("macparti_codcapo", codcapo);
			if (perdata) tab_del.where.put("macparti_dtparto", dtparto);
			// Old rows are deleted before counting, only for that date when per date, so the
			// counts below replace them rather than add to them.
			tab_del.delete();

			try (PreparedStatement ps = conn.prepareStatement(query)) {
				ps.setString(1, specie);
				ps.setString(2, codcapo);
				if (perdata) ps.setString(3, dtparto);
				try (ResultSet rs = ps.executeQuery()) {
					int numprogr = 0;
					while (rs.next()) {
						// Offspring with no birth date are not counted as a birth.
						if (Globs.checkNullEmptyDate(rs.getString("anacap_dtnasc"))) continue;
						numprogr++;
						DatabaseActions tab = new DatabaseActions(context, conn, "macparti", progname, true, false, false);
						tab.values.put("macparti_specie", specie);
						tab.values.put("macparti_codcapo", codcapo);
						tab.values.put("macparti_anno", keys.getString("anacap_anno"));
						tab.values.put("macparti_numint", keys.getInt("anacap_numint"));
						tab.values.put("macparti_dtparto", rs.getString("anacap_dtnasc"));
						// Numbers the births written in this call from 1; when rebuilding one date
						// only, that birth always gets 1.
						tab.values.put("macparti_numprogr", numprogr);
						// Number of offspring sharing that mother and birth date, from COUNT(*).
						tab.values.put("macparti_numnati", rs.getInt("numnati"));
						tab.where.put("macparti_specie", specie);
						tab.where.put("macparti_codcapo", codcapo);
						tab.where.put("macparti_dtparto", rs.getString("anacap_dtnasc"));
						tab.insert(Globs.DB_ALL);
					}
				}
			}
		} catch (SQLException e) {
			if (mexerr) Globs.gest_errore(context, e, true, false);
			return false;
		}
		return true;
	}

	/* aggiorna nell'anagrafica del capo la data dell'ultimo parto, letta dai parti registrati */
	public static boolean aggiorna_daticapo(Connection conn, Component context, String progname, MyHashMap keys, boolean mexerr) {
		String specie = keys.getString("anacap_specie");
		String codcapo = keys.getString("anacap_codcapo");
		if (Globs.checkNullEmpty(specie) || Globs.checkNullEmpty(codcapo)) return true;
		try (PreparedStatement ps = conn.prepareStatement(
				"UPDATE anacap SET anacap_dtparto = (SELECT MAX(macparti_dtparto) FROM macparti WHERE macparti_specie = ? AND macparti_codcapo = ?)"
				+ " WHERE anacap_specie = ? AND anacap_codcapo = ?"
				+ " AND EXISTS (SELECT 1 FROM macparti WHERE macparti_specie = ? AND macparti_codcapo = ?)")) {
			// The same species and code fill all three pairs of placeholders.
			ps.setString(1, specie);
			ps.setString(2, codcapo);
			ps.setString(3, specie);
			ps.setString(4, codcapo);
			ps.setString(5, specie);
			ps.setString(6, codcapo);
			ps.executeUpdate();
		} catch (SQLException e) {
			// The message names the animal rather than showing the SQL error.
			if (mexerr) Globs.mexbox(context, "Errore", "Errore aggiornamento dati del capo " + codcapo + "!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/* aggiunge allo storico del capo una riga con la data corrente (progressivo nel giorno) e i dati cambiati */
	public static boolean aggiorna_storcapi(Connection conn, Component context, String progname, MyHashMap anacap, MyHashMap datistor, boolean mexerr) {
		int numprogr = 1;
		// Date only, without time, so all changes on the same day share a key and differ by
		// numprogr.
		String dtmodif = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		try (PreparedStatement ps = conn.prepareStatement(
				"SELECT MAX(macstorcapi_numprogr) FROM macstorcapi WHERE macstorcapi_specie = ? AND macstorcapi_codcapo = ? AND macstorcapi_anno = ? AND macstorcapi_numint = ? AND macstorcapi_dtmodif = ?")) {
			ps.setString(1, anacap.getString("anacap_specie"));
			ps.setString(2, anacap.getString("anacap_codcapo"));
			ps.setString(3, anacap.getString("anacap_anno"));
			ps.setInt(4, anacap.getInt("anacap_numint"));
			ps.setString(5, dtmodif);
			try (ResultSet rs = ps.executeQuery()) {
				// MAX over no rows returns one row with NULL, which getInt reads as 0, so the
				// first change of the day gets 1.
				if (rs.next()) numprogr = rs.getInt(1) + 1;
			}
		} catch (SQLException e) {
			if (mexerr) Globs.gest_errore(context, e, true, false);
			return false;
		}
		DatabaseActions tab = new DatabaseActions(context, conn, "macstorcapi", progname, true, false, false);
		tab.values.put("macstorcapi_specie", anacap.getString("anacap_specie"));
		tab.values.put("macstorcapi_codcapo", anacap.getString("anacap_codcapo"));
		tab.values.put("macstorcapi_anno", anacap.getString("anacap_anno"));
		tab.values.put("macstorcapi_numint", anacap.getInt("anacap_numint"));
		tab.values.put("macstorcapi_numprogr", numprogr);
		tab.values.put("macstorcapi_dtmodif", dtmodif);
		if (datistor != null) {
			// Changed fields are added after the key fields of the history row.
			for (Map.Entry<String, Object> entry : datistor.entrySet())
				tab.values.put(entry.getKey(), entry.getValue());
		}
		boolean ret = tab.insert(Globs.DB_INS);
		if (!ret && mexerr) Globs.mexbox(context, "Errore", "Errore aggiornamento storico del capo!", JOptionPane.ERROR_MESSAGE);
		return ret;
	}

	/**
	 * Codice del lotto di macellazione, secondo il metodo della categoria o, se non impostato, della
	 * specie, con l'eventuale sigla prima o dopo.
	 */
	public static String getLottoCode(Connection conn, Component context, String progname, String specie, String catspec, String numint, String dtmac, String matmac) {
		int mode = 0;
		String sigla = Globs.DEF_STRING;
		int siglapos = 0;
		try {
			if (!Globs.checkNullEmpty(catspec)) {
				try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM maccatspe WHERE maccatspe_codespecie = ? AND maccatspe_codecatspe = ?")) {
					ps.setString(1, specie);
					ps.setString(2, catspec);
					try (ResultSet rs = ps.executeQuery()) {
						// A category method of 0 does not count as set, so the species method is
						// read instead.
						if (rs.next() && rs.getInt("maccatspe_lotmacmode") != 0) {
							mode = rs.getInt("maccatspe_lotmacmode");
							sigla = rs.getString("maccatspe_lotmacsigla");
							siglapos = rs.getInt("maccatspe_lotmacsiglapos");
						}
					}
				}
			}
			if (mode == 0) {
				try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM macspecie WHERE macspecie_code = ?")) {
					ps.setString(1, specie);
					try (ResultSet rs = ps.executeQuery()) {
						if (rs.next()) {
							mode = rs.getInt("macspecie_lotmode");
							sigla = rs.getString("macspecie_lotsigla");
							siglapos = rs.getInt("macspecie_lotsiglapos");
						}
					}
				}
			}
		} catch (SQLException e) {
			// On a database error the defaults stay, which gives the internal number with no
			// sigla.
			Globs.gest_errore(context, e, true, false);
		}
		// Converted to the database form and stripped of its dashes, which gives AAAAMMGG.
		String data = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtmac).replace("-", "");
		String num = (numint == null ? Globs.DEF_STRING : numint.trim());
		String lotto;
		// Mode 2 is the date alone, 3 is date-internal number, 4 is matmac-date-internal number;
		// 0, 1 or any other value gives the trimmed internal number.
		switch (mode) {
			case 2: lotto = data; break;
			case 3: lotto = data + "-" + num; break;
			case 4: lotto = (matmac == null ? Globs.DEF_STRING : matmac) + "-" + data + "-" + num; break;
			default: lotto = num; break;
		}
		if (!Globs.checkNullEmpty(sigla))
			lotto = (siglapos == 1 ? lotto + sigla : sigla + lotto);
		return lotto;
	}

	/**
	 * Stampa i certificati dei capi col layout della loro specie (macspecie_layoutcert): una pagina
	 * per capo, coi dati del capo e del documento. Con richiesta=true chiede conferma.
	 */
	public static void stampaCertificato(Connection conn, Component context, Gest_Lancio gl, ArrayList<MyHashMap> vettcapi, String destin, boolean richiesta) {
		if (vettcapi == null || vettcapi.isEmpty()) return;
		if (richiesta) {
			Object[] opt = {"    Si    ", "    No    "};
			int ret = Globs.optbox(context, "Certificati", "Stampare i certificati dei capi?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
			// Any answer other than the first option, including closing the box, cancels.
			if (ret != 0) return;
		}
		// LinkedHashMap keeps layouts in the order they first appear, and each layout becomes one
		// print with its animals in input order.
		Map<String, ArrayList<MyHashMap>> perlayout = new LinkedHashMap<String, ArrayList<MyHashMap>>();
		for (MyHashMap capo : vettcapi) {
			String layout = capo.getString("macspecie_layoutcert");
			if (!perlayout.containsKey(layout)) perlayout.put(layout, new ArrayList<MyHashMap>());
			perlayout.get(layout).add(capo);
		}
		for (Map.Entry<String, ArrayList<MyHashMap>> entry : perlayout.entrySet())
			stampaLayout(conn, context, gl, entry.getKey(), "GlobsMac", destin, entry.getValue());
	}

	/* stampa le etichette delle righe selezionate col layout indicato */
	public static void stampaEtichette(Connection conn, Component context, Gest_Lancio gl, MyProgressPanel progress, String layout, String progname, ArrayList<MyHashMap> vett_sel) {
		if (Globs.checkNullEmpty(layout)) {
			Globs.mexbox(context, "Attenzione", "Selezionare il layout delle etichette!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The layout is checked first, so a missing layout is reported even when nothing is
		// selected.
		if (vett_sel == null || vett_sel.isEmpty()) return;
		// A null destination makes stampaLayout open a preview.
		stampaLayout(conn, context, gl, layout, progname, null, vett_sel);
	}

	/* una pagina del layout per ogni riga, coi suoi valori nei campi fissi */
	private static void stampaLayout(Connection conn, Component context, Gest_Lancio gl, String layout, String progname, String destin, ArrayList<MyHashMap> rows) {
		// Nothing is printed, and no message is shown, for an empty layout.
		if (Globs.checkNullEmpty(layout)) return;
		Print_Export export = new Print_Export(conn, context, gl);
		// Setup must succeed in this order, general settings and then the file, before any page is
		// written; a null destination means preview.
		if (!export.settaGenerali(layout, progname, destin == null ? Print_Export.EXP_PREVIEW : destin)) return;
		if (!export.settaFile()) return;
		for (int x = 0; x < rows.size(); x++) {
			// Every row after the first starts a new page.
			if (x > 0) export.add_page(false);
			for (Map.Entry<String, Object> entry : rows.get(x).entrySet())
				export.vettdf.put(entry.getKey(), entry.getValue() == null ? Globs.DEF_STRING : String.valueOf(entry.getValue()));
			if (!export.scrivi_fissi()) {
				// A row that fails to print ends the document as an error and stops the remaining
				// rows.
				export.end_doc(Globs.RET_ERROR);
				return;
			}
		}
		export.end_doc(Globs.RET_OK);
	}

	/** The address of a VetInfo document (https://www.vetinfo.it/...), on vetinfo_url of the configuration where it is set. */
	public static String vetinfoUrl(String url) {
		String base = Globs.readConfINI(Globs.CONFIG_FILENAME, "vetinfo_url");
		// Without the setting the address is returned unchanged; otherwise the fixed prefix is cut
		// by its length and replaced with the configured base, so url must start with that exact
		// prefix.
		return Globs.checkNullEmpty(base) ? url : base + url.substring("https://www.vetinfo.it/".length());
	}
}
