package program.globs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import program.Fixture;
import program.base.lis0100;

/**
 * A list screen (lis0100 on table tabum, with its layout 1 in table coordi, imported as the
 * maker's table data) exported through
 * Print_Export the way its toolbar starts it, to PDF and to XLSX, and read back.
 */
class ListPrintTest {

	private static lis0100 app;

	@BeforeAll
	static void open() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		try (PreparedStatement del = azi.prepareStatement("DELETE FROM tabum");
			 PreparedStatement ins = azi.prepareStatement("INSERT INTO tabum (tabum_code, tabum_descript) VALUES (?, ?)")) {
			del.executeUpdate();
			for (String[] um : new String[][] { { "KG", "Chilogrammi" }, { "LT", "Litri" }, { "PZ", "Pezzi" } }) {
				ins.setString(1, um[0]);
				ins.setString(2, um[1]);
				ins.executeUpdate();
			}
		}
		app = (lis0100) Fixture.open("lis0100");
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void pdfHoldsTheRows() throws Exception {
		File file = export(0, ".pdf");
		String text = await(() -> {
			PdfReader reader = new PdfReader(file.getAbsolutePath());
			try {
				return PdfTextExtractor.getTextFromPage(reader, 1);
			} finally {
				reader.close();
			}
		});
		assertTrue(text.contains("Codice Descrizione"), text);
		assertTrue(text.contains("KG Chilogrammi") && text.contains("LT Litri") && text.contains("PZ Pezzi"), text);
	}

	@Test
	void xlsxHoldsTheRows() throws Exception {
		File file = export(1, ".xlsx");
		Map<String, String> rows = await(() -> {
			try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(file))) {
				Sheet sheet = wb.getSheet("Foglio1");
				Map<String, String> read = new HashMap<>();
				for (Row row : sheet)
					read.put(row.getCell(0).getStringCellValue(), row.getCell(1).getStringCellValue());
				return read;
			}
		});
		assertEquals("Descrizione", rows.get("Codice"));
		assertEquals("Chilogrammi", rows.get("KG"));
		assertEquals("Pezzi", rows.get("PZ"));
		assertEquals(4, rows.size());
	}

	/** The export as the toolbar starts it once its checks pass: format, "Salva il File in Cartella", Ok. */
	private static File export(int format, String ext) throws Exception {
		long start = System.currentTimeMillis() - 1000;
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		@SuppressWarnings("rawtypes")
		JComboBox cmb = Fixture.find(JComboBox.class, c -> c.getItemCount() == Popup_Export.exp_items.length && Popup_Export.exp_items[0].equals(c.getItemAt(0)), 10000);
		assertNotNull(cmb, "finestra di esportazione");
		SwingUtilities.invokeAndWait(() -> cmb.setSelectedIndex(format));
		click("Salva il File in Cartella");
		click("Ok");
		File file = await(() -> {
			File found = null;
			for (File f : new File(Globs.PATH_STAMPE).listFiles())
				if (f.getName().endsWith(ext) && f.lastModified() >= start && f.length() > 0) found = f;
			if (found == null || !app.baseform.getToolBar().btntb_exit.isEnabled()) throw new IllegalStateException("stampa in corso");
			return found;
		});
		return file;
	}

	private static void click(String text) throws Exception {
		AbstractButton btn = Fixture.find(AbstractButton.class, b -> text.equals(b.getText() == null ? null : b.getText().trim()), 5000);
		assertNotNull(btn, text);
		SwingUtilities.invokeAndWait(() -> btn.doClick());
	}

	/** Retries until the background print has finished and the result can be read. */
	private static <T> T await(Callable<T> read) throws Exception {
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
