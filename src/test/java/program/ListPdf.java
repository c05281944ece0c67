package program;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Export;

/** A list screen's print exported to PDF as its toolbar starts it, and the text of its first page. */
public final class ListPdf {

	private ListPdf() {
	}

	/** The export: format PDF, "Salva il File in Cartella", Ok; then the PDF's first page. */
	public static String print(Application app) throws Exception {
		return text(export(app, 0, ".pdf"), 1);
	}

	/** The text of a PDF's pages (all of them where pages is 0), read through iText once the file is whole. */
	public static String text(File pdf, int pages) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				PdfReader reader = new PdfReader(java.nio.file.Files.readAllBytes(pdf.toPath()));
				try {
					StringBuilder text = new StringBuilder();
					for (int page = 1; page <= (pages == 0 ? reader.getNumberOfPages() : pages); page++)
						text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
					return text.toString();
				} finally {
					reader.close();
				}
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(250);
			}
		}
	}

	/** The export in the format of the export window's item, saved in the print folder, once the print has ended. */
	public static File export(Application app, int format, String ext) throws Exception {
		long start = System.currentTimeMillis() - 1000;
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		@SuppressWarnings("rawtypes")
		JComboBox cmb = Fixture.find(JComboBox.class, c -> c.getItemCount() == Popup_Export.exp_items.length && Popup_Export.exp_items[0].equals(c.getItemAt(0)), 10000);
		assertNotNull(cmb, "finestra di esportazione");
		SwingUtilities.invokeAndWait(() -> cmb.setSelectedIndex(format));
		click("Salva il File in Cartella");
		click("Ok");
		long end = System.currentTimeMillis() + 30000;
		File found = null;
		while (found == null && System.currentTimeMillis() < end) {
			for (File f : new File(Globs.PATH_STAMPE).listFiles())
				if (f.getName().endsWith(ext) && f.lastModified() >= start && f.length() > 0) found = f;
			Thread.sleep(250);
		}
		assertNotNull(found, "file " + ext);
		idle(app);
		return found;
	}

	/** Waits until the print has ended: the screen's toolbar lets the user leave again. */
	public static void idle(Application app) throws Exception {
		Object form = app.getClass().getField("baseform").get(app);
		Object bar = form.getClass().getMethod("getToolBar").invoke(form);
		AbstractButton exit = (AbstractButton) bar.getClass().getField("btntb_exit").get(bar);
		for (int x = 0; x < 100 && !exit.isEnabled(); x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static void click(String text) throws Exception {
		AbstractButton btn = Fixture.find(AbstractButton.class, b -> text.equals(b.getText() == null ? null : b.getText().trim()), 5000);
		assertNotNull(btn, text);
		SwingUtilities.invokeAndWait(() -> btn.doClick());
	}
}
