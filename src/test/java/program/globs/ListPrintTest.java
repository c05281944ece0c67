/*
 * Exercises printing and export of a list screen over units of measure. open() replaces every
 * tabum row with three known codes and opens lis2470 once. All tests share the static app and that
 * data, so a test that adds rows, sets filters or changes the layout restores them in a finally
 * block. The PDF and XLSX tests go through ListPdf and read the file back. The empty-filter test
 * waits for the no-data message. The last test edits layout 1 in uti0580's layout manager, saves
 * it, and checks that the next PDF carries the new title.
 */
package program.globs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import com.itextpdf.text.pdf.PdfReader;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.base.lis0100;
import program.globs.anteprima.JPrintPreviewPage;
import program.globs.anteprima.LayoutManager;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextArea;
import program.vari.Main;

/**
 * A list screen (lis2470, lis0100 on table tabum, with its layout 1 in table coordi, imported as the
 * maker's table data) exported through
 * Print_Export the way its toolbar starts it, to PDF and to XLSX, and read back; a filter that
 * selects nothing; the layout changed in the layout editor and used by the next print.
 */
class ListPrintTest {

	/**
	 * Shared by every test; the filters typed into it persist between tests, which is why the
	 * filter test clears them.
	 */
	private static lis0100 app;

	@BeforeAll
	static void open() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		try (PreparedStatement del = azi.prepareStatement("DELETE FROM tabum");
			 PreparedStatement ins = azi.prepareStatement("INSERT INTO tabum (tabum_code, tabum_descript) VALUES (?, ?)")) {
			// With no WHERE this empties tabum, so the list holds exactly KG, LT and PZ; the XLSX
			// size check of 4 (header plus three rows) depends on it.
			del.executeUpdate();
			for (String[] um : new String[][] { { "KG", "Chilogrammi" }, { "LT", "Litri" }, { "PZ", "Pezzi" } }) {
				ins.setString(1, um[0]);
				ins.setString(2, um[1]);
				ins.executeUpdate();
			}
		}
		// Cast to lis0100 so the tests can reach txt_vett and stampa.
		app = (lis0100) Fixture.open("lis2470");
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void pdfHoldsTheRows() throws Exception {
		// The returned text is searched for the header and for each code followed by its
		// description.
		String text = ListPdf.print(app);
		assertTrue(text.contains("Codice Descrizione"), text);
		assertTrue(text.contains("KG Chilogrammi") && text.contains("LT Litri") && text.contains("PZ Pezzi"), text);
	}

	/** A layout rotated by 90 degrees rotates every page of the PDF, not only the last. */
	@Test
	void rotatedLayoutRotatesEveryPage() throws Exception {
		// Targets only layout row 1 of lis2470 with coordi_type 0; coordi is updated through
		// CONN_DBGEN, while tabum is in CONN_DBAZI.
		String rot = "UPDATE coordi SET coordi_pagerot = ? WHERE coordi_code = '1' AND coordi_progr = 'lis2470' AND coordi_type = 0";
		try {
			// Adds codes T10 to T98, 89 more rows, so the list spans several pages; the page-count
			// assertion relies on this.
			for (int x = 10; x < 99; x++)
				Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabum (tabum_code, tabum_descript) VALUES (?, ?)", "T" + x, "Unita " + x);
			// Setting coordi_pagerot to 1 is expected to give a rotation of 90 on every page.
			Sql.sql(Globs.DB.CONN_DBGEN, rot, 1);
			File pdf = ListPdf.export(app, 0, ".pdf");
			ListPdf.text(pdf, 0);
			// iText numbers pages from 1, hence the loop bounds below.
			PdfReader reader = new PdfReader(pdf.getAbsolutePath());
			assertTrue(reader.getNumberOfPages() > 1);
			for (int p = 1; p <= reader.getNumberOfPages(); p++)
				assertEquals(90, reader.getPageRotation(p), "page " + p);
			reader.close();
		} finally {
			Sql.sql(Globs.DB.CONN_DBGEN, rot, 0);
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabum WHERE tabum_code LIKE 'T%'");
		}
	}

	@Test
	void xlsxHoldsTheRows() throws Exception {
		File file = ListPdf.export(app, 1, ".xlsx");
		// Each row maps its first cell to its second, so the header row becomes Codice →
		// Descrizione; a duplicate code would overwrite the earlier entry.
		Map<String, String> rows = ListPdf.await(() -> {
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

	@Test
	void filterSelectingNothingSaysSo() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Start PZ and end KG is a reversed range, since KG sorts before PZ, so no code falls
			// inside it.
			app.txt_vett.get("code1_iniz").setText("PZ");
			app.txt_vett.get("code1_fine").setText("KG");
		});
		try {
			// invokeLater, because the no-data message is a modal dialog that Fixture.message
			// waits for on the test thread.
			SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
			assertEquals("La stampa richiesta non contiene dati!", Fixture.message(30000));
			Fixture.answer(null);
		} finally {
			// Cleared in finally so later tests print every row.
			SwingUtilities.invokeAndWait(() -> {
				app.txt_vett.get("code1_iniz").setText("");
				app.txt_vett.get("code1_fine").setText("");
			});
		}
	}

	/** uti0580's "Layout Manager" opens layout 1; a click selects its title, which is rewritten and saved. */
	@Test
	void layoutSavedInTheEditorIsPrinted() throws Exception {
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application uti = Fixture.open("uti0580");
		try {
			// The layout table inside uti0580's window, found only once it holds more than one
			// row.
			Gest_Table layouts = Fixture.find(Gest_Table.class, t -> SwingUtilities.isDescendingFrom(t, uti) && t.getModel().getRowCount() > 1, 10000);
			assertNotNull(layouts, "uti0580");
			SwingUtilities.invokeAndWait(() -> {
				// Selects the row for lis2470, code 1; if no row matches, nothing is selected and
				// the layout manager step below fails.
				for (int x = 0; x < layouts.getModel().getRowCount(); x++)
					if ("lis2470".equals(layouts.getModel().getRowAt(x).getString("coordi_progr")) && "1".equals(layouts.getModel().getRowAt(x).getString("coordi_code"))) layouts.changeRowSel(x, 0, true);
			});
			Forms.click("Layout Manager");
			LayoutManager lm = Fixture.find(LayoutManager.class, w -> true, 30000);
			assertNotNull(lm, "Layout Manager");
			List<Component> comps = Fixture.all(lm);
			JPrintPreviewPage page = (JPrintPreviewPage) comps.stream().filter(c -> c instanceof JPrintPreviewPage).findFirst().get();
			SwingUtilities.invokeAndWait(() -> {
				// A press and a release at layout point (50, 55), multiplied by the page's scaleX
				// and scaleY so that they land on the same spot at any zoom; the test expects this
				// to select the title element.
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
					page.dispatchEvent(new MouseEvent(page, id, System.currentTimeMillis(), 0, (int) (50 * page.scaleX), (int) (55 * page.scaleY), 1, false));
			});
			MyTextArea param = (MyTextArea) comps.stream().filter(c -> c instanceof MyTextArea && "Elenco unita di misura".equals(((MyTextArea) c).getText())).findFirst().get();
			SwingUtilities.invokeAndWait(() -> {
				param.setText("Unita di misura in uso");
				// setText fires no focus event, so each focus listener gets focusLost directly;
				// the test relies on this to carry the new text into the layout.
				for (FocusListener l : param.getFocusListeners())
					l.focusLost(new FocusEvent(param, FocusEvent.FOCUS_LOST));
			});
			AbstractButton salva = (AbstractButton) comps.stream().filter(c -> c instanceof AbstractButton && "Salva".equals(((AbstractButton) c).getText())).findFirst().get();
			// invokeLater, because saving asks a modal question, answered "Si" from the test
			// thread.
			SwingUtilities.invokeLater(salva::doClick);
			Fixture.answer("Si");
			assertEquals("Salvataggio layout eseguito correttamente!", Fixture.message(10000));
			Fixture.answer(null);
			String text = ListPdf.print(app);
			assertTrue(text.contains("Unita di misura in uso") && text.contains("KG Chilogrammi"), text);
		} finally {
			// Writes the original title back to element 1 of the layout directly in coordi,
			// whether or not the save succeeded.
			try (PreparedStatement upd = Globs.DB.CONN_DBGEN.prepareStatement("UPDATE coordi SET coordi_param = ? WHERE coordi_code = '1' AND coordi_progr = 'lis2470' AND coordi_numprog = 1")) {
				upd.setString(1, "Elenco unita di misura");
				upd.executeUpdate();
			}
			// A zero timeout, so lm is null when no editor is open, which the dispose step checks.
			LayoutManager lm = Fixture.find(LayoutManager.class, w -> true, 0);
			SwingUtilities.invokeAndWait(() -> {
				if (lm != null) lm.dispose();
				uti.finalize();
			});
		}
	}
}
