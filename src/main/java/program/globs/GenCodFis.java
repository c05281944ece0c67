package program.globs;

import java.awt.Component;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Normalizer;

import javax.swing.JOptionPane;

/**
 * Calcolo del codice fiscale delle persone fisiche da cognome, nome, sesso (indice di
 * GlobsBase.SESSO_ITEMS: 0 maschio, 1 femmina), data di nascita (gg/mm/aaaa) e comune di nascita,
 * il cui codice catastale e' letto dalla tabella paesi.
 */
public class GenCodFis {

	/**
	 * One letter per month from January to December, indexed by month - 1: May (05) gives 'E'.
	 */
	private static final String MESI = "ABCDEHLMPRST";
	private static final String VOCALI = "AEIOU";
	// valori dei caratteri in posizione dispari, per le cifre 0-9 e le lettere A-Z
	private static final int[] DISPARI_CIFRE = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21};
	/**
	 * Indexed by c - 'A'. The first ten letter values equal the digit values, so A and 0 weigh the
	 * same.
	 */
	private static final int[] DISPARI_LETTERE = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23};

	/* ritorna il codice fiscale, null se i dati non sono sufficienti */
	public static String calcolaCF(Component context, String cognome, String nome, int sesso, String dtnasc, String comune) {
		if (Globs.checkNullEmpty(cognome) || Globs.checkNullEmpty(nome) || Globs.checkNullEmpty(comune) || sesso < 0) {
			Globs.mexbox(context, "Attenzione", "Per il calcolo del codice fiscale indicare cognome, nome, sesso, data e comune di nascita.", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		// The date becomes aaaa-mm-gg. The pattern check keeps the substrings in componiCF in
		// range.
		String dtdbs = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtnasc);
		if (Globs.checkNullEmptyDate(dtdbs) || !dtdbs.matches("\\d{4}-\\d{2}-\\d{2}")) {
			Globs.mexbox(context, "Attenzione", "Data di nascita non valida.", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		String codcat = getCodCatastale(context, comune.trim());
		if (Globs.checkNullEmpty(codcat)) {
			Globs.mexbox(context, "Attenzione", "Codice catastale del comune di nascita non trovato.", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		return componiCF(cognome, nome, sesso, dtdbs, codcat);
	}

	/* codice catastale del comune (o della nazione estera) di nascita */
	private static String getCodCatastale(Component context, String comune) {
		if (Globs.DB == null || Globs.DB.CONN_DBGEN == null) return null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The description must match exactly, and rows with an empty code are skipped.
			ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT paesi_codfis FROM paesi WHERE paesi_descript = ? AND paesi_codfis <> '' LIMIT 1");
			ps.setString(1, comune);
			rs = ps.executeQuery();
			if (rs.next()) return rs.getString("paesi_codfis").toUpperCase();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			try { if (rs != null) rs.close(); if (ps != null) ps.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return null;
	}

	/* dtnasc nel formato aaaa-mm-gg */
	static String componiCF(String cognome, String nome, int sesso, String dtnasc, String codcat) {
		// "Rossi" gives RSS and "Mario" gives MRA. Then born 1980-05-12 adds 80E12, or 80E52 for a
		// woman, and the codice catastale and control letter follow.
		String cf = codiceCognome(lettere(cognome)) + codiceNome(lettere(nome));
		cf += dtnasc.substring(2, 4);
		cf += MESI.charAt(Integer.parseInt(dtnasc.substring(5, 7)) - 1);
		// Women get day + 40, so the 12th becomes 52.
		int giorno = Integer.parseInt(dtnasc.substring(8, 10)) + (sesso == 1 ? 40 : 0);
		cf += String.format("%02d", giorno);
		cf += codcat;
		return cf + carattereControllo(cf);
	}

	/* solo le lettere A-Z, senza accenti */
	private static String lettere(String str) {
		// NFD splits accented letters into letter plus mark, and the mark is then removed: "È"
		// becomes "E". Spaces and apostrophes are dropped too.
		String norm = Normalizer.normalize(str.toUpperCase(), Normalizer.Form.NFD);
		return norm.replaceAll("[^A-Z]", "");
	}

	private static String consonanti(String str) {
		return str.replaceAll("[" + VOCALI + "]", "");
	}

	private static String vocali(String str) {
		return str.replaceAll("[^" + VOCALI + "]", "");
	}

	private static String codiceCognome(String cognome) {
		// Consonants, then vowels, padded with X: "Fo" gives "FOX".
		return (consonanti(cognome) + vocali(cognome) + "XXX").substring(0, 3);
	}

	/* con almeno 4 consonanti si prendono la prima, la terza e la quarta */
	private static String codiceNome(String nome) {
		String cons = consonanti(nome);
		// "Gianfranco" has consonants GNFRNC, giving "GFR".
		if (cons.length() >= 4) return "" + cons.charAt(0) + cons.charAt(2) + cons.charAt(3);
		return (cons + vocali(nome) + "XXX").substring(0, 3);
	}

	private static char carattereControllo(String cf) {
		int somma = 0;
		for (int i = 0; i < cf.length(); i++) {
			char c = cf.charAt(i);
			boolean cifra = Character.isDigit(c);
			// cf must hold only digits and A-Z upper case, or idx falls outside the tables.
			int idx = cifra ? c - '0' : c - 'A';
			// posizioni 1, 3, 5... (indice pari)
			if (i % 2 == 0) somma += cifra ? DISPARI_CIFRE[idx] : DISPARI_LETTERE[idx];
			else somma += idx;
		}
		// The remainder 0-25 maps to A-Z.
		return (char) ('A' + somma % 26);
	}
}
