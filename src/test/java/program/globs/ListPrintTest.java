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
 * A list screen (lis0100 on table tabum, with its layout 1 in table coordi) exported through
 * Print_Export the way its toolbar starts it, to PDF and to XLSX, and read back.
 */
class ListPrintTest {

	private static final String[] COLS = { "coordi_code", "coordi_progr", "coordi_numprog", "coordi_object", "coordi_type", "coordi_param",
			"coordi_tablegen", "coordi_predefinito", "coordi_descript", "coordi_corpostart", "coordi_corpoend", "coordi_corposalto",
			"coordi_sheetname", "coordi_posx", "coordi_posy", "coordi_lineendx", "coordi_lineendy", "coordi_fontname", "coordi_fontdim",
			"coordi_fonttype", "coordi_align", "coordi_excelcol", "coordi_sepcarcsv", "coordi_expcolcsv" };
	private static final Object[][] LAYOUT = {
			{ "1", "lis0100", 0, 0, 0, "", "tabum", 1, "Elenco unita di misura", 110, 800, 14, "Foglio1", 0, 0, 0, 0, "", 0, 0, 0, 0, ";", 1 },
			{ "1", "lis0100", 1, 3, 1, "Elenco unita di misura", "", 0, "", 0, 0, 0, "", 40, 50, 0, 0, "Helvetica", 14, 1, 0, 0, "", 0 },
			{ "1", "lis0100", 2, 2, 1, "PAGEPROG", "", 0, "", 0, 0, 0, "", 540, 50, 0, 0, "Helvetica", 9, 0, 2, 0, "", 0 },
			{ "1", "lis0100", 3, 3, 1, "Codice", "", 0, "", 0, 0, 0, "Foglio1", 40, 90, 0, 0, "Helvetica", 10, 1, 0, 0, "", 0 },
			{ "1", "lis0100", 4, 3, 1, "Descrizione", "", 0, "", 0, 0, 0, "Foglio1", 150, 90, 0, 0, "Helvetica", 10, 1, 0, 1, "", 0 },
			{ "1", "lis0100", 5, 4, 1, "", "", 0, "", 0, 0, 0, "", 40, 95, 555, 95, "", 0, 0, 0, 0, "", 0 },
			{ "1", "lis0100", 6, 1, 3, "tabum_code", "", 0, "", 0, 0, 0, "Foglio1", 40, 110, 0, 0, "Helvetica", 10, 0, 0, 0, "", 0 },
			{ "1", "lis0100", 7, 1, 3, "tabum_descript", "", 0, "", 0, 0, 0, "Foglio1", 150, 110, 0, 0, "Helvetica", 10, 0, 0, 1, "", 0 } };

	private static lis0100 app;

	@BeforeAll
	static void open() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		try (PreparedStatement del = gen.prepareStatement("DELETE FROM coordi WHERE coordi_code = ? AND coordi_progr = ?")) {
			del.setString(1, "1");
			del.setString(2, "lis0100");
			del.executeUpdate();
		}
		String marks = "?" + ", ?".repeat(COLS.length - 1);
		try (PreparedStatement ins = gen.prepareStatement("INSERT INTO coordi (" + String.join(", ", COLS) + ") VALUES (" + marks + ")")) {
			for (Object[] row : LAYOUT) {
				for (int x = 0; x < row.length; x++)
					ins.setObject(x + 1, row[x]);
				ins.executeUpdate();
			}
		}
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
