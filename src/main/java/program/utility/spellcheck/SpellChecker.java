package program.utility.spellcheck;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import program.db.generali.Dizionario;
import program.globs.Globs;

// Controllo ortografico: dizionari caricati dalla tabella dizionario (parole standard e personali)
public class SpellChecker {

	private static final Set<String> words = new HashSet<String>();

	// availables: lingue disponibili separate da virgola; active: lingua attiva;
	// userdict: comprende le parole del dizionario personalizzato
	public static void registerDictionaries(String availables, String active, boolean userdict) throws SQLException {
		synchronized (words) {
			words.clear();
			if (Globs.DB == null || Globs.DB.CONN_DBGEN == null) return;
			String query = "SELECT " + Dizionario.PAROLA + " FROM " + Dizionario.TABLE + " WHERE " + Dizionario.LINGUA + " = ?";
			if (!userdict) query += " AND " + Dizionario.FLAGPERS + " = 0";
			PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query);
			ps.setString(1, active);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				words.add(rs.getString(1).toLowerCase(Locale.ROOT));
			}
			rs.close();
			ps.close();
		}
	}
}
