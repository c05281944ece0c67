package program.magazzino;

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

import program.Fixture;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Export;

/** A screen's print exported the way its toolbar starts it: to PDF in the spool folder, read back. */
final class Stampa {

	private Stampa() {
	}

	/** The text of every page of the screen's print to PDF. */
	static String pdf(Application app) throws Exception {
		Map<String, Long> before = new HashMap<>();
		for (File f : new File(Globs.PATH_STAMPE).listFiles())
			before.put(f.getName(), f.lastModified());
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		@SuppressWarnings("rawtypes")
		JComboBox cmb = Fixture.find(JComboBox.class, c -> c.getItemCount() == Popup_Export.exp_items.length && Popup_Export.exp_items[0].equals(c.getItemAt(0)), 10000);
		assertNotNull(cmb, "finestra di esportazione");
		SwingUtilities.invokeAndWait(() -> cmb.setSelectedIndex(0));
		click("Salva il File in Cartella");
		click("Ok");
		try {
			return read(before);
		} catch (IllegalStateException e) {
			throw new AssertionError("nessun PDF; messaggio: " + Fixture.message(100), e);
		}
	}

	private static String read(Map<String, Long> before) throws Exception {
		return await(() -> {
			File found = null;
			for (File f : new File(Globs.PATH_STAMPE).listFiles())
				if (f.getName().endsWith(".pdf") && !Long.valueOf(f.lastModified()).equals(before.get(f.getName())) && f.length() > 0) found = f;
			if (found == null) throw new IllegalStateException("stampa in corso");
			PdfReader reader = new PdfReader(java.nio.file.Files.readAllBytes(found.toPath()));
			try {
				StringBuilder text = new StringBuilder();
				for (int p = 1; p <= reader.getNumberOfPages(); p++)
					text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
				return text.toString();
			} finally {
				reader.close();
			}
		});
	}

	static void click(String text) throws Exception {
		AbstractButton btn = Fixture.find(AbstractButton.class, b -> b.isShowing() && text.equals(b.getText() == null ? null : b.getText().trim()), 5000);
		assertNotNull(btn, text);
		SwingUtilities.invokeAndWait(() -> btn.doClick());
	}

	/** Retries until the background print has finished and the result can be read. */
	static <T> T await(Callable<T> read) throws Exception {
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
