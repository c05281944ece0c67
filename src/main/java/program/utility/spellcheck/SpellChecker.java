/*
 * Keeps one shared, lowercased word set loaded from the dizionario table for the active language,
 * and underlines in a pink colour every run of letters not found in it. registerDictionaries
 * refills the set; register hooks a text component's document so each insert or removal schedules
 * a full re-check on the event thread. check and clear add and remove only highlights drawn with
 * this class's own painter, so other highlights survive.
 */
package program.utility.spellcheck;

import java.awt.Color;
import java.lang.ref.WeakReference;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import program.db.generali.Dizionario;
import program.globs.Globs;

// Controllo ortografico: dizionari caricati dalla tabella dizionario (parole standard e personali)
public class SpellChecker {

	/**
	 * Shared by every registered component; all reads and writes lock on this set, so a reload and
	 * a check never overlap.
	 */
	private static final Set<String> words = new HashSet<String>();
	// componenti sotto controllo: le parole assenti dal dizionario vengono evidenziate
	private static final Map<JTextComponent, DocumentListener> registered = new WeakHashMap<JTextComponent, DocumentListener>();
	/**
	 * clear compares painters by identity, so only highlights made with this instance are ever
	 * removed.
	 */
	private static final Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 190, 190));
	/**
	 * Letters only: in "dell'anno2" the runs "dell" and "anno" are checked separately and the
	 * digit is skipped.
	 */
	private static final Pattern WORD = Pattern.compile("\\p{L}+");

	// availables: lingue disponibili separate da virgola; active: lingua attiva;
	// userdict: comprende le parole del dizionario personalizzato
	public static void registerDictionaries(String availables, String active, boolean userdict) throws SQLException {
		synchronized (words) {
			words.clear();
			// The set is already empty here, so with no connection check returns early and nothing
			// gets highlighted.
			if (Globs.DB == null || Globs.DB.CONN_DBGEN == null) return;
			String query = "SELECT " + Dizionario.PAROLA + " FROM " + Dizionario.TABLE + " WHERE " + Dizionario.LINGUA + " = ?";
			// Without the user dictionary only rows with FLAGPERS 0 are loaded.
			if (!userdict) query += " AND " + Dizionario.FLAGPERS + " = 0";
			PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query);
			ps.setString(1, active);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Stored in lowercase with the root locale; check lowercases the same way, so
				// matching ignores case.
				words.add(rs.getString(1).toLowerCase(Locale.ROOT));
			}
			rs.close();
			ps.close();
		}
	}

	public static void register(final JTextComponent comp) {
		if (registered.containsKey(comp)) return;
		// The listener holds only a weak reference, because a strong one inside the map value
		// would keep the WeakHashMap key alive forever.
		final WeakReference<JTextComponent> ref = new WeakReference<JTextComponent>(comp);
		DocumentListener listener = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { recheck(ref.get()); }
			public void removeUpdate(DocumentEvent e) { recheck(ref.get()); }
			// Attribute changes leave the text unchanged, so no re-check is needed.
			public void changedUpdate(DocumentEvent e) { }
		};
		comp.getDocument().addDocumentListener(listener);
		registered.put(comp, listener);
		check(comp);
	}

	public static void unregister(JTextComponent comp) {
		DocumentListener listener = registered.remove(comp);
		if (listener != null) comp.getDocument().removeDocumentListener(listener);
		clear(comp);
	}

	private static void recheck(final JTextComponent comp) {
		// Runs the check later on the event thread, outside the document notification; a null
		// component is skipped.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { if (comp != null) check(comp); }
		});
	}

	// evidenzia le parole del testo che non sono nel dizionario caricato
	private static void check(JTextComponent comp) {
		clear(comp);
		Highlighter hl = comp.getHighlighter();
		if (hl == null) return;
		synchronized (words) {
			// An empty dictionary marks nothing rather than marking every word.
			if (words.isEmpty()) return;
			Matcher m = WORD.matcher(comp.getText());
			try {
				while (m.find())
					if (!words.contains(m.group().toLowerCase(Locale.ROOT))) hl.addHighlight(m.start(), m.end(), painter);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}

	private static void clear(JTextComponent comp) {
		Highlighter hl = comp.getHighlighter();
		if (hl == null) return;
		for (Highlighter.Highlight h : hl.getHighlights())
			if (h.getPainter() == painter) hl.removeHighlight(h);
	}
}
