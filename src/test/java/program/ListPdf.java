package program;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Export;
import program.globs.componenti.MyProgressPanel;

/** A screen's print exported as its toolbar starts it (to PDF or another format, in the print folder), and the text of a PDF. */
public final class ListPdf {

	/** The export window's action that writes the file in the print folder. */
	public static final String SAVE = "Salva il File in Cartella";

	private ListPdf() {
	}

	/** The export: format PDF, "Salva il File in Cartella", Ok; then the PDF's first page. */
	public static String print(Application app) throws Exception {
		return text(export(app, 0, ".pdf"), 1);
	}

	/** The text of every page of the screen's print to PDF. */
	public static String pdfText(Application app) throws Exception {
		return text(export(app, 0, ".pdf"), 0);
	}

	/** The text of every page of the list screen's print to PDF; null when the screen says it has nothing to print. */
	public static String pdfTextOrNothing(Application app) throws Exception {
		try {
			return pdfText(app);
		} catch (AssertionError e) {
			String mex = Fixture.message(0);
			if (mex != null) Fixture.answer(null);
			if (mex != null && mex.contains("non contiene dati")) return null;
			throw e;
		}
	}

	/** The text of a PDF's pages (all of them where pages is 0), read through iText once the file is whole. */
	public static String text(File pdf, int pages) throws Exception {
		// Read again every 250 ms for up to thirty seconds, while a partly written file still
		// fails to parse.
		return await(() -> text(java.nio.file.Files.readAllBytes(pdf.toPath()), pages));
	}

	/** The text of a PDF's pages (all of them where pages is 0), a line after each page. */
	public static String text(byte[] pdf, int pages) throws Exception {
		PdfReader reader = new PdfReader(pdf);
		try {
			StringBuilder text = new StringBuilder();
			// pages 0 means every page; each page's text is followed by a newline.
			for (int page = 1; page <= (pages == 0 ? reader.getNumberOfPages() : pages); page++)
				text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
			return text.toString();
		} finally {
			// The reader is closed even when extracting a page throws.
			reader.close();
		}
	}

	/** The export in the format of the export window's item, saved in the print folder, once the print has ended. */
	public static File export(Application app, int format, String ext) throws Exception {
		return export(app, format, ext, SAVE);
	}

	/** The print exported with the given action of the export window ("Invia via E-Mail"...); the file only where it is saved. */
	public static File export(Application app, int format, String ext, String action) throws Exception {
		return export(app, () -> app.stampa("EXPORT"), null, format, ext, action);
	}

	/**
	 * The print that stampa starts, its first question answered with the button of the text answer
	 * (none where null), exported in the format of the export window's item with the action; where
	 * the action saves it, the file of that ending written new or again in the print folder, once it
	 * is whole and the print has ended. A message shown meanwhile with no file ends it, left open.
	 */
	public static File export(Application app, Runnable stampa, String answer, int format, String ext, String action) throws Exception {
		// the files already there, with their times: the export is a file new or written again
		Map<String, Long> before = new HashMap<>();
		// The print folder must exist: listFiles gives null for a missing one.
		for (File f : new File(Globs.PATH_STAMPE).listFiles())
			before.put(f.getName(), f.lastModified());
		// invokeLater, because stampa may show a modal question, answered below.
		SwingUtilities.invokeLater(stampa);
		if (answer != null) {
			Fixture.message(10000);
			Fixture.answer(answer);
		}
		// The export window's combo is known by its items: as many as Popup_Export.exp_items,
		// starting with the same first one.
		@SuppressWarnings("rawtypes")
		JComboBox cmb = Fixture.find(JComboBox.class, c -> c.getItemCount() == Popup_Export.exp_items.length && Popup_Export.exp_items[0].equals(c.getItemAt(0)), 10000);
		// Any message open is shown in the failure, to say why the window did not come.
		assertNotNull(cmb, "finestra di esportazione: " + Fixture.message(0));
		SwingUtilities.invokeAndWait(() -> cmb.setSelectedIndex(format));
		Forms.click(action);
		Forms.click("Ok");
		// Only actions whose text starts with "Salva" write a file; for the others nothing is
		// waited for.
		if (!action.startsWith("Salva")) return null;
		// Thirty seconds, polled every 250 ms.
		long end = System.currentTimeMillis() + 30000;
		long size = -1, shown = 0;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(250);
			File found = null;
			// A file counts when its name has the ending, it is not empty, and its time differs
			// from before (or it was not there). The last such file listed wins.
			for (File f : new File(Globs.PATH_STAMPE).listFiles())
				if (f.getName().endsWith(ext) && !Long.valueOf(f.lastModified()).equals(before.get(f.getName())) && f.length() > 0) found = f;
			// The file is taken only once the print has ended, so it is not read while still being
			// written.
			if (found != null && printed(app)) {
				// whole: a PDF that reads, another file once it stops growing
				boolean whole = true;
				if (ext.equals(".pdf")) {
					try {
						new PdfReader(java.nio.file.Files.readAllBytes(found.toPath())).close();
					} catch (Exception e) {
						whole = false;
					}
				} else if (found.length() != size) {
					// A file that is not a PDF is whole once two polls 250 ms apart find the same
					// length; the first sighting only records it.
					size = found.length();
					whole = false;
				}
				if (whole) return found;
			}
			// a message and no file: the print ends there, its message left open to be read
			String mex = Fixture.message(0);
			// The clock restarts whenever no message is shown; a message with no file for over
			// three seconds ends the wait.
			if (mex == null) shown = 0;
			else if (shown == 0) shown = System.currentTimeMillis();
			else if (found == null && System.currentTimeMillis() - shown > 3000) throw new AssertionError("nessun file " + ext + "; messaggio: " + mex);
		}
		// The screen's picture is kept to show what it was doing at the timeout.
		Forms.shot(app, "stampa_in_corso");
		throw new AssertionError("nessun file " + ext + "; messaggio: " + Fixture.message(0));
	}

	/** The print has ended: the screen's toolbar lets the user leave again, and its progress bar is let go. */
	public static boolean printed(Application app) throws Exception {
		boolean[] done = { true };
		SwingUtilities.invokeAndWait(() -> {
			try {
				// getField and getMethod see only public members, so a screen without a public
				// baseform lands in the catch and counts as done.
				Object form = app.getClass().getField("baseform").get(app);
				Object bar = form.getClass().getMethod("getToolBar").invoke(form);
				done[0] = ((AbstractButton) bar.getClass().getField("btntb_exit").get(bar)).isEnabled();
			} catch (ReflectiveOperationException e) {
				// a screen without a toolbar of its own
			}
		});
		// The print also needs no visible progress panel inside the screen.
		return done[0] && Fixture.find(MyProgressPanel.class, b -> SwingUtilities.isDescendingFrom(b, app) && b.isVisible(), 0) == null;
	}

	/** Waits until the print has ended: the screen's toolbar lets the user leave again. */
	public static void idle(Application app) throws Exception {
		// At most 100 rounds of 100 ms, about ten seconds; on a timeout it returns without an
		// error.
		for (int x = 0; x < 100 && !printed(app); x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Retries until the background work has finished and the result can be read, up to thirty seconds. */
	public static <T> T await(Callable<T> read) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				return read.call();
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(250);
			}
		}
	}
}
